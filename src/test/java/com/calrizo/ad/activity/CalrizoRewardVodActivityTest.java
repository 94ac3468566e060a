package com.calrizo.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.calrizo.LoopbackServer;
import com.calrizo.R;
import com.calrizo.ad.listener.CalrizoRewardListener;
import com.calrizo.core.interaction.dialog.RewardEndDialog;
import com.calrizo.core.interaction.dialog.RewardRetainDialog;
import com.calrizo.core.manager.RewardListenerManager;
import com.calrizo.core.params.RewardAdInfo;
import com.calrizo.widget.interaction.PlayerVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalrizoRewardVodActivityTest {

    private final List<String> events = new ArrayList<>();
    private LoopbackServer server;
    private ActivityController<CalrizoFullScreenVodActivity> controller;
    private CalrizoRewardVodActivity activity;
    private PlayerVideoView player;
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void open(boolean showRetainHint) throws Exception {
        JSONObject trackers = new JSONObject();
        for (String event : new String[]{"start", "progress25", "progress50", "progress75", "complete", "mute", "expose", "click"}) {
            trackers.put(event, new org.json.JSONArray().put(server.url("/" + event)));
        }
        RewardAdInfo ad = new RewardAdInfo(new JSONObject().put("rewardDuration", 10).put("buttonText", "下载").put("trackers", trackers));
        RewardListenerManager.getInstance().addRewardListener("k1", (CalrizoRewardListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CalrizoRewardListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAdmNativeRewardAd")) {
                        return ad;
                    }
                    events.add(method.getName());
                    return null;
                }));
        Application app = RuntimeEnvironment.getApplication();
        CalrizoRewardVodActivity.start(app, "k1", "/sdcard/ad.mp4", "标题", "描述", null, null, false, false, 5, false,
                "广告", "", showRetainHint);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CalrizoFullScreenVodActivity.class, intent).setup().windowFocusChanged(true);
        activity = controller.get();
        player = (PlayerVideoView) ((ViewGroup) activity.findViewById(R.id.calrizo_library_rl_parent)).getChildAt(0);
        DataSource source = DataSource.toDataSource("/sdcard/ad.mp4");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(15000, 0));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource("/sdcard/ad.mp4");
        mediaPlayer.prepare();
        ReflectionHelpers.setField(player, "mMediaPlayer", mediaPlayer);
        shadowOf(player).setDuration(15000);
    }

    private void tick(int positionMs) {
        player.seekTo(positionMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void playsCountsDownRewardsOnceReportsAndEnds() throws Exception {
        open(false);
        assertEquals("/sdcard/ad.mp4", shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calrizo_library_progress_bar).getVisibility());

        player.onPrepared(mediaPlayer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.calrizo_library_progress_bar).getVisibility());
        TextView countDown = activity.findViewById(R.id.calrizo_library_tv_count_down);
        assertTrue(countDown.getText().toString().matches("[0-9]+秒后可获得奖励"));

        ImageView mute = activity.findViewById(R.id.calrizo_library_iv_mute);
        assertEquals(R.drawable.calrizo_reward_voice, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertTrue(player.isMuted());
        assertEquals(R.drawable.calrizo_reward_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        tick(4000);
        tick(8000);
        tick(12000);
        tick(12500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("已获得奖励", countDown.getText().toString());
        assertEquals(Collections.singletonList("onAdReward"), events.subList(events.indexOf("onAdReward"), events.size()));

        player.onCompletion(mediaPlayer);
        assertEquals(1, Collections.frequency(events, "onAdReward"));
        assertTrue(events.contains("onVideoCompleted"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardEndDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_end_tv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_end_tv_close).performClick();
        assertTrue(events.contains("onAdClick"));
        assertTrue(events.contains("onAdClose"));
        assertTrue(activity.isFinishing());

        for (String path : new String[]{"/start", "/progress25", "/progress50", "/progress75", "/complete", "/mute", "/click", "/expose"}) {
            assertTrue(path, server.await(path));
        }
        assertEquals(1, server.count("/progress75"));
        assertTrue(events.contains("onAdExposure"));
    }

    @Test
    public void countDownEndsAfterTheFullRewardTimeAcrossAPause() throws Exception {
        open(false);
        player.onPrepared(mediaPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertFalse(events.contains("onAdReward"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, Collections.frequency(events, "onAdReward"));
        assertEquals("已获得奖励", ((TextView) activity.findViewById(R.id.calrizo_library_tv_count_down)).getText().toString());
    }

    @Test
    public void closeBeforeRewardOffersRetainDialogThenSkips() throws Exception {
        open(true);
        player.onPrepared(mediaPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View close = activity.findViewById(R.id.calrizo_library_tv_close);

        close.performClick();
        RewardRetainDialog retain = (RewardRetainDialog) ShadowDialog.getLatestDialog();
        assertTrue(retain.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) retain.findViewById(R.id.calrizo_retain_tv_count_down)).getText().toString().matches("再观看[0-9]秒即可获得奖励"));
        retain.findViewById(R.id.calrizo_retain_tv_continue).performClick();
        assertFalse(retain.isShowing());
        assertFalse(activity.isFinishing());

        close.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calrizo_retain_tv_skip).performClick();
        assertTrue(events.contains("onVideoSkip"));
        assertFalse(events.contains("onAdReward"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardEndDialog);
    }

    @Test
    public void closeWithoutRetainHintClosesAtOnce() throws Exception {
        open(false);
        activity.findViewById(R.id.calrizo_library_tv_close).performClick();
        assertEquals(Collections.singletonList("onAdClose"), events);
        assertTrue(activity.isFinishing());
    }
}
