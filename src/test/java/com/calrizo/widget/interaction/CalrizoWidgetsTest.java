package com.calrizo.widget.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrizo.CalrizoSDK;
import com.calrizo.R;
import com.calrizo.ad.listener.CalrizoVideoAdListener;
import com.calrizo.biz.bean.VideoAutoPlayType;
import com.calrizo.biz.widget.slideanimalview.SlideAnimalView;
import com.calrizo.config.CalrizoImageLoader;
import com.calrizo.listener.CoverLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalrizoWidgetsTest {

    private final List<String> events = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static MediaPlayer preparedMedia(String path) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        return mediaPlayer;
    }

    @Test
    public void playerStartsPausesResumesAtSavedPositionReportsProgressMutesAndStops() throws Exception {
        PlayerVideoView player = new PlayerVideoView(activity, "/sdcard/v.mp4", false, false, true);
        player.setCalrizoVideoListener(recorder(PlayerVideoView.VideoListener.class));
        show(player);
        MediaPlayer media = preparedMedia("/sdcard/v.mp4");
        ReflectionHelpers.setField(player, "mMediaPlayer", media);
        shadowOf(player).setDuration(15000);

        player.startVideo();
        assertTrue(player.isPlaying());
        player.onPrepared(media);
        player.seekTo(3000);
        idle(1000);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onVideoStart", "onVideoPrepared[15000]", "onVideoPosition[3000, 15000]")));

        assertTrue(player.pauseVideo());
        assertFalse(player.isPlaying());
        player.seekTo(0);
        assertTrue(player.resumeVideo());
        player.onSeekComplete(media);
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getCurrentPosition());
        assertTrue(events.containsAll(Arrays.asList("onVideoPause[3000]", "onVideoResume[3000]")));

        player.setMuted(true);
        assertTrue(player.isMuted());
        player.stopVideo();
        assertFalse(player.isPrepared());
        assertFalse(player.isPlaying());
    }

    @Test
    public void slideHintFiresOnSwipeUpOrTapWhenAboveAndPausesOffScreen() {
        SlideHintView hint = new SlideHintView(activity, false);
        int[] slides = {0};
        hint.setSlideListener(() -> slides[0]++);
        show(hint);
        ViewGroup container = (ViewGroup) hint.getParent();
        View finger = hint.findViewById(R.id.calrizo_iv_finger);

        hint.bindSwipeGesture(container, false);
        touch(container, MotionEvent.ACTION_DOWN, 100, 200);
        touch(container, MotionEvent.ACTION_UP, 100, 190);
        touch(container, MotionEvent.ACTION_DOWN, 100, 200);
        touch(container, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(0, slides[0]);
        touch(container, MotionEvent.ACTION_DOWN, 100, 200);
        touch(container, MotionEvent.ACTION_UP, 100, 170);
        assertEquals(1, slides[0]);
        hint.bindSwipeGesture(container, true);
        touch(container, MotionEvent.ACTION_DOWN, 100, 200);
        touch(container, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(2, slides[0]);

        hint.onWindowVisibilityChanged(View.GONE);
        assertEquals(View.GONE, finger.getVisibility());
        hint.onWindowVisibilityChanged(View.VISIBLE);
        assertEquals(View.VISIBLE, finger.getVisibility());
    }

    private void tilt(Sensor sensor, float... azimuths) {
        SensorManager manager = activity.getSystemService(SensorManager.class);
        for (float azimuth : azimuths) {
            shadowOf(manager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{azimuth, 0, 0}).setTimestamp(1).build());
        }
    }

    @Test
    public void swayFiresOncePastTheConfiguredAngleAndVibratesWhenAllowed() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(sensor);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        SwayHintView sway = new SwayHintView(activity);
        sway.setConfigShakeRaft(6.5); // 12 degrees
        sway.setSwayTriggerListener(() -> events.add("sway"));
        show(sway);

        tilt(sensor, 100, 100, 100, 100, 110);
        idle(200);
        assertTrue(events.isEmpty());
        tilt(sensor, 115);
        idle(200);
        tilt(sensor, 140);
        idle(200);
        assertEquals(Arrays.asList("sway"), events);
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void teeterTotterKeepsTheDefaultAngleForOutOfRangeSettingsAndNeedsPermissionToVibrate() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(sensor);
        TeeterTotterView teeter = new TeeterTotterView(activity);
        teeter.setConfigShakeRaft(100); // 184 degrees: out of [12, 48], so 24
        teeter.setSwayTriggerListener(() -> events.add("sway"));
        show(teeter);

        tilt(sensor, 100, 100, 100, 100, 80);
        idle(200);
        assertTrue(events.isEmpty());
        tilt(sensor, 70);
        idle(200);
        assertEquals(Arrays.asList("sway"), events);
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void videoCoverAutoPlaysAndGoesBackToCoverWhenFocusIsLost() throws Exception {
        CalrizoSDK.getInstance().init(activity, "app", new CalrizoImageLoader() {
            @Override
            public void loadImage(android.content.Context context, String url, android.widget.ImageView view) {
            }

            @Override
            public void loadImage(android.content.Context context, String url, android.widget.ImageView view, CoverLoadListener listener) {
                listener.onSuccess();
            }
        });
        PlayerVideoView player = new PlayerVideoView(activity, "/sdcard/c.mp4", false, true, false);
        VideoCoverView cover = new VideoCoverView(activity, "http://127.0.0.1/cover.png", player, VideoAutoPlayType.AUTO_PLAY,
                recorder(CalrizoVideoAdListener.class));
        View coverImage = cover.getChildAt(1);
        View playButton = cover.getChildAt(3);
        assertEquals(Arrays.asList("onVideoCoverLoadSuccess"), events);
        show(cover);
        assertFalse(player.isPlaying());

        idle(2500);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, coverImage.getVisibility());
        assertEquals(View.GONE, playButton.getVisibility());

        controller.windowFocusChanged(false);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, coverImage.getVisibility());
        assertEquals(View.VISIBLE, playButton.getVisibility());
    }

    @Test
    public void slideAnimalMovesAlongItsPathSlidesRightAndClicksInsideTheClickView() {
        SlideAnimalView slide = new SlideAnimalView(activity, 300, 400, 23, android.R.string.ok, 0);
        slide.setOnSlideClickListener((view, x, y) -> events.add("slide"));
        View clickView = new View(activity);
        clickView.setOnClickListener(v -> events.add("click"));
        slide.setClickView(clickView);
        show(slide);
        ((ViewGroup) slide.getParent()).addView(clickView, new FrameLayout.LayoutParams(100, 100));
        slide.onWindowVisibilityChanged(View.VISIBLE);
        idle(750);
        View finger = slide.findViewById(R.id.calrizo_iv_finger);
        assertTrue(finger.getTranslationX() >= 80 && finger.getTranslationX() <= 180);
        assertTrue(finger.getTranslationY() >= 180); // on the curve below the middle (slideY 0 means the middle)

        touch(slide, MotionEvent.ACTION_DOWN, 150, 300);
        touch(slide, MotionEvent.ACTION_MOVE, 200, 300);
        touch(slide, MotionEvent.ACTION_UP, 200, 300);
        idle(0);
        assertEquals(Arrays.asList("slide"), events);
        touch(slide, MotionEvent.ACTION_DOWN, 50, 50);
        touch(slide, MotionEvent.ACTION_UP, 50, 50);
        idle(0);
        assertEquals(Arrays.asList("slide", "click"), events);
        touch(slide, MotionEvent.ACTION_DOWN, 200, 300);
        touch(slide, MotionEvent.ACTION_UP, 200, 300);
        idle(0);
        assertEquals(Arrays.asList("slide", "click", "slide"), events);
    }
}
