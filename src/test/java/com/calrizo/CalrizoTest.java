/*
 * Robolectric tests for an ad SDK's reward video activity, video player, interaction widgets,
 * signed request task, size parsing, property reading and install receiver. A loopback HTTP server
 * answers every request with ok and records its path, headers and body. Tracker URLs and ad
 * requests are checked after awaitHits has let background posts arrive. Reward tests open the
 * activity through its start method, attach a 15 s shadow media player to the player view, and
 * advance the main looper clock with idle to drive countdowns. Listener callbacks land in events
 * through recorder proxies, in the form name[args].
 */
package com.calrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.calrizo.ad.activity.*;
import com.calrizo.ad.entity.CalrizoAdSize;
import com.calrizo.ad.listener.*;
import com.calrizo.biz.bean.VideoAutoPlayType;
import com.calrizo.biz.utils.HashUtil;
import com.calrizo.biz.utils.system.SystemPropertyReader;
import com.calrizo.biz.widget.slideanimalview.SlideAnimalView;
import com.calrizo.config.CalrizoImageLoader;
import com.calrizo.core.install.registry.PackageTaskRegistry;
import com.calrizo.core.install.task.PackageTask;
import com.calrizo.core.interaction.dialog.RewardEndDialog;
import com.calrizo.core.manager.RewardListenerManager;
import com.calrizo.core.params.RewardAdInfo;
import com.calrizo.core.request.callback.RequestCallback;
import com.calrizo.listener.CoverLoadListener;
import com.calrizo.params.*;
import com.calrizo.request.RequestTask;
import com.calrizo.widget.interaction.*;
import com.sun.net.httpserver.HttpServer;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

@RunWith(RobolectricTestRunner.class)
public class CalrizoTest {

    /** The private half of KeyEncryptor's key, as the ad server would hold it. */
    private static final String SERVER_PRIVATE_KEY = "MIIEuwIBADANBgkqhkiG9w0BAQEFAASCBKUwggShAgEAAoIBAQCRf86WutK8lBYhHFlgHRgAobw18IuYOZuDNZ03ag8Av+eWrovf9StiobWP7J6Jkyv8l2KNoNFN1YSp5eovZlZjgqDqbPPH40i8lAmuRPRMUTEmL5/4DIjze/bNGx0WC5keMGem3KNO5PPij/3End8jfm3CnSPAa4CLy5F+WsF/sILEJQaf5cNNYAWk+jijXVibG6Kg6XHxsYe6uokb630omPEvoeKiqLZ3lqmIwqmJ5/LeSCVVx1tFh2s0/YLJr/tABBion6+OM+lMU2SU+5TPCoTcJtN+sBdctEevDzuGfSVReMBUabFLioQ80jW+QETbFpK/iEk9nwh72V4bbJ6oPzRQHTPNwd8GrdEG+8eTQFR8e5y2emHa3i2Ei2BOorbkwrMKtFr+1Q5KiJf7IaktzSeMTD41c+T50bVjaDCIRz1UMvyKzeeVrsVF3OvW1TQWz/2yPRefCuwQ7RxSFC+xRaaV5kZaR89sI4nvfUZCuHz3FROUPfgB+qKEpZnLQgoT7V/ozokNpXULRs/ZWpacmyN/rwV6DtZevpE31Ta0bOyb6VgrSPxhM9Dx8pH4HRhMJiGrEmoQ8JFpGXwLSKqdT38QqEQD3EA2EWRQ/SxgupKJwzI6U98G9aFHhyqXEFXb9wgaIzx18D+XyOOzOfSvGDpmBVI9G8gvAmKazVdAz4OS2om7sjnJbMSUm4GX1LTBefceXNPcy4u9wR+KPfpIe3VMAh2O/MkZ6pARQlZXhT4UTbe0GSDQUk6WOfaJFRg+1oEqqYhf7Ype2rPzFOEWq88UT/a+9peQFpxfbnDxx1iMjAKdkbF3rdxOGbYHCNM6v9rJx+NokLSozi/mE/pZzjjTNq5+3KhLIQoSsFXCjyUsMFu9XA26bvmrNrohwTfvqaRhB0uui4Dvd+Sm/0ECIyP93qAWI8DOtuZ/yrkrXorjUSd1GSb5HrQ/Yt7qxkYbYhtz7r2oiGJBoIAqhgWp3TLzPJNBXfJQocdzZcQUlwZoPtGe1wnCQkR9MZfuxD4TIlc5MgyAb+U3Wt/RRiiZaUGoVJxFVoO+UhDPoADjhNGO24h4PznJICy8pBeslDec5ZooKL7ELb/LqAMxpMYRN+oYhaJw/Nyq56NZdkj4PGV3KTpDFRPy4VLHYIRBP2/N9oYbS9RBaGzMavAa7NNXosrPfa86rkQrsfvNdqDXffPENojXRDuuD8kjiO+1xNZ8jCTVmNAvSPPp2lbCHZ59KsauJC3WL8X2HfsbuVpJq6Wb/Vn5U+ZTD/0IKn0YOR6f6c4Sa3ydQ9Xw1otA/tNI3Gm/TfsUUgjrsdN4VlI4T8vKXi7WPITd0ZVbrzSGeypoWeIFAML08+0AR/KKg+4GUKEbofyFn7Yz3lkwrqDPXz6QY2ZJOMEQoOjQmmG7C2eQ+myEZkb4/+ELwKeNeft/y11eOK6WgVVuP2BKKtC5Wd1g448vUtz8lxixGWvRWfaktv7uTsMAFvrBNnLxCJOz029OA5vAeCW1UvDeDw6xTQdUsPKk6s++B7UamZDKDqzwAeUy4OcKhEszhOiO7lcXtgC/dtdKi1pF";

    /**
     * Callback names recorded by recorder proxies and widget listeners, in the order they
     * happened.
     */
    private final List<String> events = new ArrayList<>();
    /** Requests to the loopback ad server: path, then headers and body of the last one. */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * The handler thread writes these before it sends the response, so they are set by the time a
     * synchronous RequestTask.run returns.
     */
    private Map<String, List<String>> lastHeaders;
    private String lastBody;
    private HttpServer server;
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private PlayerVideoView player;
    private MediaPlayer media;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            lastHeaders = exchange.getRequestHeaders();
            hits.add(exchange.getRequestURI().getPath());
            // A two-byte body, the text ok, which the request test expects as the success
            // response.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due, so countdowns
        // and delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void awaitHits(String... paths) throws InterruptedException {
        // Tracker hits reach the server from other threads. The loop retries up to 100 times,
        // running due main-thread work and sleeping 50 ms each time (about 5 s in all), before the
        // assertion.
        for (int i = 0; i < 100 && !hits.containsAll(Arrays.asList(paths)); i++) {
            idle(0);
            Thread.sleep(50);
        }
        assertTrue(hits.containsAll(Arrays.asList(paths)));
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Object ad) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // The reward activity asks its listener for the ad through getAdmNativeRewardAd; the
            // proxy returns the ad given here instead of recording the call.
            if (method.getName().equals("getAdmNativeRewardAd")) {
                return ad;
            }
            // Records entries such as onVideoPosition[3000, 15000]. Methods returning boolean get
            // false, and all others get null.
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private MediaPlayer media(PlayerVideoView view, String path) throws Exception {
        // Registers a 15000 ms media file for the path so the shadow player can prepare it. The
        // player then goes into the view's private mMediaPlayer field, and the view is given the
        // same duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        media = new MediaPlayer();
        media.setDataSource(path);
        media.prepare();
        ReflectionHelpers.setField(view, "mMediaPlayer", media);
        shadowOf(view).setDuration(15000);
        return media;
    }

    // ---- reward video

    private CalrizoRewardVodActivity openReward(boolean showRetainHint) throws Exception {
        // Each tracker event points at its own path on the loopback server, so a hit on
        // /progress50 proves that this tracker fired.
        JSONObject trackers = new JSONObject();
        for (String event : new String[]{"start", "progress25", "progress50", "progress75", "complete", "mute", "expose", "click"}) {
            trackers.put(event, new JSONArray().put(url("/" + event)));
        }
        // A reward time of 10 s, against the 15 s video.
        return openReward(showRetainHint, new RewardAdInfo(new JSONObject().put("rewardDuration", 10).put("trackers", trackers)));
    }

    private CalrizoRewardVodActivity openReward(boolean showRetainHint, RewardAdInfo ad) throws Exception {
        RewardListenerManager.getInstance().addRewardListener("k1", recorder(CalrizoRewardListener.class, ad));
        CalrizoRewardVodActivity.start(app(), "k1", "/sdcard/ad.mp4", "标题", "描述", null, null, false, false, 5, false,
                "广告", "", showRetainHint);
        // start only records an intent on the application; the activity is built from that intent
        // and then given window focus.
        controller = Robolectric.buildActivity(CalrizoFullScreenVodActivity.class, shadowOf(app()).getNextStartedActivity())
                .setup().windowFocusChanged(true);
        activity = controller.get();
        player = (PlayerVideoView) ((ViewGroup) activity.findViewById(R.id.calrizo_library_rl_parent)).getChildAt(0);
        // Reporting the media as prepared starts playback.
        player.onPrepared(media(player, "/sdcard/ad.mp4"));
        return (CalrizoRewardVodActivity) activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardVideoPlaysCountsDownRewardsOnceReportsAndEnds() throws Exception {
        openReward(false);
        assertTrue(player.isPlaying());
        idle(0);
        assertEquals(View.GONE, activity.findViewById(R.id.calrizo_library_progress_bar).getVisibility());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.calrizo_library_tv_count_down).matches("[0-9]+秒后可获得奖励"));

        ImageView mute = activity.findViewById(R.id.calrizo_library_iv_mute);
        mute.performClick();
        assertTrue(player.isMuted());
        assertEquals(R.drawable.calrizo_reward_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // In the 15000 ms video the quartiles fall at 3750, 7500 and 11250 ms. Seeking to 12000
        // and then 12500 passes 75% twice, yet /progress75 must be hit only once.
        for (int position : new int[]{4000, 8000, 12000, 12500}) {
            player.seekTo(position);
            idle(1000);
        }
        // The 4 s already idled plus 6 s more reach the 10 s reward time.
        idle(6000);
        assertEquals("已获得奖励", text(activity.getWindow().getDecorView(), R.id.calrizo_library_tv_count_down));
        player.onCompletion(media);
        assertEquals(1, Collections.frequency(events, "onAdReward"));
        assertTrue(events.contains("onVideoCompleted"));
        // The end card is a dialog. Its action button counts as a click, and its close button
        // closes the ad and finishes the activity.
        View endCard = ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_end_tv_close).getRootView();
        endCard.findViewById(R.id.calrizo_end_tv_action).performClick();
        endCard.findViewById(R.id.calrizo_end_tv_close).performClick();
        assertTrue(events.containsAll(Arrays.asList("onAdExposure", "onAdClick", "onAdClose")));
        assertTrue(activity.isFinishing());
        awaitHits("/start", "/progress25", "/progress50", "/progress75", "/complete", "/mute", "/click", "/expose");
        assertEquals(1, Collections.frequency(hits, "/progress75"));
    }

    @Test
    public void countDownEndsAfterTheFullRewardTimeAcrossAPause() throws Exception {
        openReward(false);
        // Only played time counts toward the reward. 3000 ms, then 5000 ms paused that do not
        // count, then 6500 ms make 9.5 s, short of the 10 s reward; 600 ms more reach 10.1 s and
        // reward once.
        idle(3000);
        controller.pause();
        idle(5000);
        controller.resume();
        idle(6500);
        assertFalse(events.contains("onAdReward"));
        idle(600);
        assertEquals(1, Collections.frequency(events, "onAdReward"));
    }

    @Test
    public void closeGoesThroughTheRetainDialogOnlyWhenItIsOn() throws Exception {
        openReward(true);
        idle(3000);
        View close = activity.findViewById(R.id.calrizo_library_tv_close);
        // With the retain hint on, close opens a dialog whose countdown shows the seconds left, a
        // single digit after 3 s of a 10 s reward.
        close.performClick();
        idle(1000);
        View retain = ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_retain_tv_skip).getRootView();
        assertTrue(text(retain, R.id.calrizo_retain_tv_count_down).matches("再观看[0-9]秒即可获得奖励"));
        // Continue dismisses the dialog and leaves playback running.
        retain.findViewById(R.id.calrizo_retain_tv_continue).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        close.performClick();
        // Skip ends the ad early. No reward arrives even after 14 s more and a pause and resume,
        // and the end dialog is shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_retain_tv_skip).performClick();
        idle(7000); // past the reward time, then away and back
        controller.pause().resume();
        idle(7000);
        assertEquals(Arrays.asList("onAdExposure", "onVideoSkip"), events);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardEndDialog);

        events.clear();
        // Without the hint, close skips the dialog and closes the ad at once.
        openReward(false).findViewById(R.id.calrizo_library_tv_close).performClick();
        assertEquals(Arrays.asList("onAdClose"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachAdHasItsOwnRewardTimeAndOneWithoutAdInfoStillEnds() throws Exception {
        openReward(false, new RewardAdInfo(new JSONObject().put("rewardDuration", 3)));
        // The first ad's activity is torn down fully, so the next open starts fresh and must not
        // inherit the 3 s reward time.
        controller.pause().stop().destroy();
        openReward(false, null); // no ad info: the 15 s video's countdown, not the last ad's 3 s
        idle(4000);
        assertFalse(events.contains("onAdReward"));
        player.onCompletion(media);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardEndDialog);
    }

    // ---- interaction widgets

    private void show(View view) {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        // Every widget is laid out at 300 by 400, the size that the touch coordinates below are
        // chosen for.
        root.addView(view, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(root);
        // Focus is given because some widgets react to it; the video cover, for example, pauses
        // when focus goes away.
        controller.windowFocusChanged(true);
        idle(0);
    }

    /** Takes the view off the window and puts it back, as a list or a tab switch does. */
    private static void reattach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
    }

    private static void touch(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A move is sent only when x changes, so the vertical swipes in the slide-hint test arrive
        // as a down and then an up at another y.
        if (x1 != x2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(0);
    }

    @Test
    public void playerStartsPausesResumesAtTheSavedPositionMutesAndStops() throws Exception {
        player = new PlayerVideoView(app(), "/sdcard/v.mp4", false, false, true);
        player.setCalrizoVideoListener(recorder(PlayerVideoView.VideoListener.class, null));
        show(player);
        player.startVideo();
        player.onPrepared(media(player, "/sdcard/v.mp4"));
        player.seekTo(3000);
        idle(1000);
        // A seek to 3000 followed by 1 s of idling reports that position along with the 15000 ms
        // duration.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onVideoStart", "onVideoPrepared[15000]", "onVideoPosition[3000, 15000]")));

        assertTrue(player.pauseVideo());
        assertFalse(player.isPlaying());
        // Seeking to 0 while paused does not move the resume point: once the seek completes,
        // resume goes back to the 3000 ms where the pause happened.
        player.seekTo(0);
        player.resumeVideo();
        player.onSeekComplete(media);
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getCurrentPosition());
        assertTrue(events.containsAll(Arrays.asList("onVideoPause[3000]", "onVideoResume[3000]")));
        player.onCompletion(media);
        events.clear();
        // After completion, a new start resumes from the saved 3000 ms rather than 0, as the
        // position event shows.
        player.startVideo(); // played again
        idle(1000);
        assertTrue(events.toString(), events.contains("onVideoPosition[3000, 15000]"));
        player.setMuted(true);
        assertTrue(player.isMuted());
        player.stopVideo();
        // After stop, the player counts as neither prepared nor playing.
        assertFalse(player.isPrepared() || player.isPlaying());
    }

    @Test
    public void slideHintFiresOnASwipeUpOrATapWhenAboveAndPausesOffScreen() {
        SlideHintView hint = new SlideHintView(app(), false);
        hint.setSlideListener(() -> events.add("slide"));
        show(hint);
        reattach(hint);
        ViewGroup container = (ViewGroup) hint.getParent();
        // With false, a plain tap does not fire and a 10 px swipe up (200 to 190) is too short,
        // but a 30 px swipe (200 to 170) fires. After binding again with true, a plain tap fires
        // too.
        hint.bindSwipeGesture(container, false);
        touch(container, 100, 200, 100, 190);
        touch(container, 100, 200, 100, 200);
        assertTrue(events.isEmpty());
        touch(container, 100, 200, 100, 170);
        hint.bindSwipeGesture(container, true);
        touch(container, 100, 200, 100, 200);
        assertEquals(Arrays.asList("slide", "slide"), events);

        View finger = hint.findViewById(R.id.calrizo_iv_finger);
        // The finger hint hides while the window is not visible and reappears with it.
        hint.onWindowVisibilityChanged(View.GONE);
        assertEquals(View.GONE, finger.getVisibility());
        hint.onWindowVisibilityChanged(View.VISIBLE);
        assertEquals(View.VISIBLE, finger.getVisibility());
    }

    private Sensor showWithSensor(View view) {
        // The orientation sensor is registered before the view is shown, so it is present when the
        // view attaches.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(sensor);
        show(view);
        return sensor;
    }

    private static void tilt(Sensor sensor, float... azimuths) {
        for (float azimuth : azimuths) {
            // Only the first value, the azimuth, varies; each sample is followed by 200 ms of
            // idling.
            shadowOf(app().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{azimuth, 0, 0}).setTimestamp(1).build());
            idle(200);
        }
    }

    private static boolean vibrating() {
        return shadowOf(app().getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void swayFiresOncePastTheConfiguredAngleAndVibratesWhenAllowed() {
        // The teeter test grants no such permission and expects no vibration.
        shadowOf(app()).grantPermissions(Manifest.permission.VIBRATE);
        SwayHintView sway = new SwayHintView(app());
        sway.setConfigShakeRaft(6.5); // 12 degrees
        sway.setSwayTriggerListener(() -> events.add("sway"));
        Sensor sensor = showWithSensor(sway);
        reattach(sway);
        tilt(sensor, 100, 100, 100, 100, 110); // 3 samples skipped, then the start angle
        assertTrue(events.isEmpty());
        // The sample at 110 stays within 12 degrees of the start at 100, so nothing fires. The
        // later samples pass that angle, and the listener runs only once.
        tilt(sensor, 115, 140);
        assertEquals(Arrays.asList("sway"), events);
        assertTrue(vibrating());
    }

    @Test
    public void teeterTotterKeepsTheDefaultAngleForAnOutOfRangeSettingAndVibratesOnlyWhenAllowed() {
        TeeterTotterView teeter = new TeeterTotterView(app());
        teeter.setConfigShakeRaft(100); // out of 12-48 degrees: 24
        teeter.setSwayTriggerListener(() -> events.add("sway"));
        Sensor sensor = showWithSensor(teeter);
        reattach(teeter);
        // From the start at 100, 80 is 20 degrees off, inside the 24 that is kept, so nothing
        // fires; 70 is 30 off and fires.
        tilt(sensor, 100, 100, 100, 100, 80);
        assertTrue(events.isEmpty());
        tilt(sensor, 70);
        assertEquals(Arrays.asList("sway"), events);
        assertFalse(vibrating());
    }

    @Test
    public void videoCoverAutoPlaysAndGoesBackToTheCoverWhenFocusIsLost() {
        // The loader's listener variant reports success at once, so the cover's load callback is
        // recorded during construction, before the view is shown.
        CalrizoSDK.getInstance().init(app(), "app-1", new CalrizoImageLoader() {
            @Override
            public void loadImage(android.content.Context c, String url, ImageView view) {
            }

            @Override
            public void loadImage(android.content.Context c, String url, ImageView view, CoverLoadListener listener) {
                listener.onSuccess();
            }
        });
        player = new PlayerVideoView(app(), "/sdcard/c.mp4", false, true, false);
        VideoCoverView cover = new VideoCoverView(app(), "http://127.0.0.1/c.png", player,
                VideoAutoPlayType.AUTO_PLAY, recorder(CalrizoVideoAdListener.class, null));
        assertEquals(Arrays.asList("onVideoCoverLoadSuccess"), events);
        show(cover);
        assertFalse(player.isPlaying());
        // Auto play starts after a delay: the video is not playing when shown, and is playing
        // after 2500 ms.
        idle(2500);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, cover.getChildAt(1).getVisibility()); // the cover image
        // Losing window focus pauses the video and brings back the cover image and the play
        // button.
        controller.windowFocusChanged(false);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, cover.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, cover.getChildAt(3).getVisibility()); // the play button
    }

    @Test
    public void slideAnimalMovesAlongItsPathSlidesRightAndClicksInsideTheClickView() {
        SlideAnimalView slide = new SlideAnimalView(app(), 300, 400, 23, android.R.string.ok, 0);
        slide.setOnSlideClickListener((view, x, y) -> events.add("slide"));
        View clickView = new View(app());
        clickView.setOnClickListener(v -> events.add("click"));
        slide.setClickView(clickView);
        show(slide);
        ((ViewGroup) slide.getParent()).addView(clickView, new FrameLayout.LayoutParams(100, 100));
        slide.onWindowVisibilityChanged(View.VISIBLE);
        // After 750 ms the finger must be part way along its path: x between 80 and 180, and y at
        // least 180.
        idle(750);
        View finger = slide.findViewById(R.id.calrizo_iv_finger);
        assertTrue(finger.getTranslationX() >= 80 && finger.getTranslationX() <= 180);
        assertTrue(finger.getTranslationY() >= 180); // on the curve below the middle (slideY 0)

        // A horizontal drag from x 150 to 200 counts as a slide, a tap inside the click view as a
        // click, and a tap outside it as a slide.
        touch(slide, 150, 300, 200, 300);
        touch(slide, 50, 50, 50, 50);
        touch(slide, 200, 300, 200, 300);
        assertEquals(Arrays.asList("slide", "click", "slide"), events);
    }

    // ---- request task

    /** Runs a request and reads it as the server would: the key, the signature, then the body. */
    private JSONObject post(Map<String, Object> params) throws Exception {
        CalrizoSDK.getInstance().init(app(), "app-1", null);
        Map<String, Object> extra = new HashMap<>();
        // b is inserted before a; the signature expects the extras sorted by key as a=x&b=2.
        extra.put("b", 2);
        extra.put("a", "x");
        // run executes on the test thread, so the response and the recorded request are complete
        // when it returns.
        new RequestTask(url("/ad"), params, extra, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                events.add(response);
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("failure " + code);
            }
        }).run();
        // The server's ok answer must have reached onSuccess.
        assertEquals("ok", events.remove(0));

        // Decrypting the X-tm-st header with the server's RSA key yields the AES key for the body.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(SERVER_PRIVATE_KEY, Base64.DEFAULT))));
        String token = lastHeaders.get("X-tm-st").get(0);
        byte[] key = rsa.doFinal(Base64.decode(token, Base64.DEFAULT));
        // The signed text lists the x-tm headers in alphabetical order as name=value joined by &,
        // then ::, the sorted extras, | and the Base64 body. X-tm-sign carries its hash in upper
        // case.
        String signed = "x-tm-once=" + lastHeaders.get("X-tm-once").get(0) + "&x-tm-sdk-appid=app-1&x-tm-sdk-version="
                + CalrizoSDK.getInstance().getSdkVersion() + "&x-tm-st=" + token + "&x-tm-ts="
                + lastHeaders.get("X-tm-ts").get(0) + "::a=x&b=2|" + lastBody;
        assertEquals(HashUtil.hash(signed).toUpperCase(), lastHeaders.get("X-tm-sign").get(0));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the first 16 bytes of the same key.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return new JSONObject(new String(aes.doFinal(Base64.decode(lastBody, Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void requestTaskPostsEncryptedSignedFullOrMinimalDeviceParameters() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("posId", "p1");
        JSONObject full = post(params);
        assertEquals("p1", full.getString("posId"));
        assertTrue(full.has("osVersion") && full.has("screenWidth") && full.has("batteryPower"));
        assertFalse(lastHeaders.get("User-agent").get(0).isEmpty());

        params = new HashMap<>();
        // A first init request sends only a minimal device set: os version and machine but no
        // screen or battery fields, and an empty User-agent.
        params.put("initApiFirstRequest", true);
        JSONObject minimal = post(params);
        assertTrue(minimal.has("osVersion") && minimal.has("machine"));
        assertFalse(minimal.has("screenWidth") || minimal.has("batteryPower"));
        assertEquals("", lastHeaders.get("User-agent").get(0));
    }

    // ---- params, session, properties; install receiver

    private static void assertSize(int width, int height, String size) {
        // Reads the private ttSize field that the constructor parses from the size text.
        CalrizoAdSize parsed = ReflectionHelpers.getField(new AdPlatformConfig("slot", "calrizo", size), "ttSize");
        assertEquals(size, Arrays.asList(width, height), Arrays.asList(parsed.width, parsed.height));
    }

    @Test
    public void platformSizeParsesStarOrColonAndKeepsTheDefaultOnBadInput() {
        assertSize(640, 100, "640*100");
        // Both star and colon separators are accepted, and the space after the colon is tolerated.
        assertSize(300, 250, "300: 250");
        for (String bad : new String[]{null, "640x100", "wide*tall", "0*100", "1*2*3"}) {
            // null, an x separator, non-numbers, a zero side and three parts each leave the
            // default 360 by 91.
            assertSize(360, 91, bad);
        }
    }

    @Test
    public void systemPropertiesAreReadAndANullKeyGivesNull() {
        // The reader returns the SDK level property as text, and a null key gives null.
        assertEquals("35", SystemPropertyReader.getInstance().getProperty("ro.build.version.sdk"));
        assertNull(SystemPropertyReader.getInstance().getProperty(null));
    }

    private static PackageTask task(String key, String pkg, String target, int status) {
        // Puts the task into the shared registry under key, replacing any task already held there.
        PackageTask task = new PackageTask(pkg, target, status);
        PackageTaskRegistry.getInstance().getTaskMap().put(key, task);
        return task;
    }

    private static void broadcast(String action) {
        // A package URI for com.game, which the tests expect to match either a task's package or
        // its target.
        app().sendBroadcast(new Intent(action, Uri.parse("package:com.game")));
        idle(0);
    }

    @Test
    public void installNotifiesTheFirstMatchingTaskAndRemovalEveryMatchingTaskInStatus2Or3() {
        CalrizoSDK.getInstance().init(app(), "app-1", null);
        // The registry is shared across tests, so it is emptied first.
        PackageTaskRegistry.getInstance().getTaskMap().clear();
        PackageTask first = task("a", "com.game", null, PackageTask.STATUS_INSTALLING);
        PackageTask second = task("b", "com.game.apk", "com.game", PackageTask.STATUS_INSTALLING);
        PackageTask other = task("c", "com.other", null, PackageTask.STATUS_INSTALLED);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        // Only one of the two matching tasks may flip to installed. Summing the statuses checks
        // this without depending on which task the map visits first.
        assertEquals(PackageTask.STATUS_INSTALLED + PackageTask.STATUS_INSTALLING, first.getStatus() + second.getStatus());

        // Reusing keys a and b replaces the earlier tasks, while c keeps its installed task for
        // another package.
        first = task("a", "com.game", null, PackageTask.STATUS_DOWNLOADING);
        second = task("b", "com.game.apk", "com.game", PackageTask.STATUS_INSTALLED);
        PackageTask third = task("d", "com.game", null, PackageTask.STATUS_INSTALLING);
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // Removal resets each com.game task that is installing or installed to idle, whether it
        // matches by package or by target. The downloading task and the other package are left
        // alone.
        assertEquals(Arrays.asList(PackageTask.STATUS_DOWNLOADING, PackageTask.STATUS_IDLE, PackageTask.STATUS_IDLE, PackageTask.STATUS_INSTALLED),
                Arrays.asList(first.getStatus(), second.getStatus(), third.getStatus(), other.getStatus()));
    }
}
