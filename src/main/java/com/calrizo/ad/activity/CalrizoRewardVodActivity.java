/*
 * Plays a rewarded video ad full screen and runs its reward countdown, close flow and event
 * reporting. The static start method packs the ad fields into an Intent, and onCreate reads them
 * back, looks up the shared reward listener and ad data by key, builds the views and starts
 * playback with a 20-second watchdog. From then on, player callbacks drive the flow.
 * onVideoPrepared starts a CountDownTimer whose finish grants the reward, position callbacks
 * report quartiles, and completion, skip or the watchdog all end in endVideo, which releases the
 * player and shows the end dialog. The rewardGiven, adClosed, exposeReported and videoEnded flags
 * make the reward, close and exposure callbacks and the end sequence each run at most once.
 */
package com.calrizo.ad.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrizo.R;
import com.calrizo.CalrizoSDK;
import com.calrizo.ad.expose.CalrizoExposeChecker;
import com.calrizo.ad.expose.CalrizoExposeListener;
import com.calrizo.ad.listener.CalrizoRewardListener;
import com.calrizo.config.CalrizoImageLoader;
import com.calrizo.widget.interaction.PlayerVideoView;
import com.calrizo.core.interaction.dialog.RewardEndDialog;
import com.calrizo.core.interaction.dialog.RewardRetainDialog;
import com.calrizo.core.listener.SingleClickListener;
import com.calrizo.core.manager.RewardListenerManager;
import com.calrizo.core.params.RewardAdInfo;

import androidx.fragment.app.FragmentActivity;

public class CalrizoRewardVodActivity extends FragmentActivity implements PlayerVideoView.VideoListener, CalrizoExposeListener {
    // 最大不得超过30s
    private long maxRewardDuration = 30000;
    private String videoUrl;
    private String adTarget;
    private String adSource;
    private String adTitle;
    private String adDesc;
    private String imageUrl;
    private String appIconUrl;
    public int skipTime;
    private CountDownTimer countDownTimer;
    public CalrizoRewardListener rewardListener;
    private RewardAdInfo adData;
    /**
     * Milliseconds left on the countdown, updated on every tick so a pause and resume can restart
     * from the last tick.
     */
    private long remainingTime;
    public boolean fullScreenVod;
    private boolean startMuted;
    private boolean showRetainHint;
    /**
     * Lets only the first onVideoPrepared start the countdown, so a later prepare callback does
     * not reset it.
     */
    private boolean countDownStarted;
    private boolean rewardGiven;
    public boolean videoEnded;
    private boolean videoPrepared;
    /**
     * Set only when the user closes without a retain hint; from then on triggerReward does
     * nothing.
     */
    private boolean closeRequested;
    private boolean exposeReported;
    private boolean adClosed;
    /**
     * Main-looper handler that carries only the watchdog post; clearHandlerCallbacks(true) nulls
     * it on error or destroy, after which the watchdog can never be re-armed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RelativeLayout playerContainer;
    public TextView countDownText;
    private View progressBar;
    private ImageView muteButton;
    private RelativeLayout adContentLayout;
    private TextView adTargetText;
    private TextView adSourceText;
    private PlayerVideoView videoPlayer;
    /**
     * Last position from onVideoPosition; sent with the completion, mute, unmute and end-dialog
     * close events.
     */
    private int playPosition;
    private RewardEndDialog endDialog;
    private RewardRetainDialog retainDialog;
    private CalrizoExposeChecker exposeChecker;

    /**
     * The listener and ad data are not in the Intent; only adKey links to them, so
     * RewardListenerManager must already hold them under that key. The landscape flag picks which
     * activity subclass opens, and FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start
     * it.
     */
    public static void start(Context context, String adKey, String videoUrl, String title, String desc, String imageUrl, String appIconUrl, boolean isLandscape, boolean fullScreenVod, int skipTime, boolean startMuted, String adTarget, String adSource, boolean showRetainHint) {
        Intent intent = new Intent(context, isLandscape ? CalrizoLandscapeFullScreenVodActivity.class : CalrizoFullScreenVodActivity.class);
        intent.putExtra("AD_KEY", adKey);
        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("TITLE", title);
        intent.putExtra("DESC", desc);
        intent.putExtra("IMAGE_URL", imageUrl);
        intent.putExtra("APP_ICON_IMAGE_URL", appIconUrl);
        intent.putExtra("SKIP_TIME", skipTime);
        intent.putExtra("IS_FULL_SCREEN_VOD", fullScreenVod);
        intent.putExtra("IS_MUTE", startMuted);
        intent.putExtra("AD_TARGET", adTarget);
        intent.putExtra("AD_SOURCE", adSource);
        intent.putExtra("IS_SHOW_RETAIN_HINT", showRetainHint);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void parseIntent() {

        Intent intent = getIntent();
        String adKey = intent.getStringExtra("AD_KEY");
        videoUrl = intent.getStringExtra("VIDEO_URL");
        adTitle = intent.getStringExtra("TITLE");
        adDesc = intent.getStringExtra("DESC");
        imageUrl = intent.getStringExtra("IMAGE_URL");
        appIconUrl = intent.getStringExtra("APP_ICON_IMAGE_URL");
        skipTime = intent.getIntExtra("SKIP_TIME", 0);
        fullScreenVod = intent.getBooleanExtra("IS_FULL_SCREEN_VOD", false);
        startMuted = intent.getBooleanExtra("IS_MUTE", false);
        adTarget = intent.getStringExtra("AD_TARGET");
        adSource = intent.getStringExtra("AD_SOURCE");
        // Unlike the other booleans, the retain hint defaults to true when the extra is missing.
        showRetainHint = intent.getBooleanExtra("IS_SHOW_RETAIN_HINT", true);

        rewardListener = RewardListenerManager.getInstance().getRewardListener(adKey);

        // If the listener is missing or its ad is not a RewardAdInfo, adData stays null and the 30
        // s default remains; every later use null-checks adData, so the video still plays without
        // event reporting.
        if (rewardListener == null
                || rewardListener.getAdmNativeRewardAd() == null
                || !(rewardListener.getAdmNativeRewardAd() instanceof RewardAdInfo)) {
            return;
        }

        adData = (RewardAdInfo) rewardListener.getAdmNativeRewardAd();

        long reward = adData.getRewardDuration();
        if (reward > 0) {
            // The ad gives seconds, for example 15 becomes 15000 ms, while 45 becomes 45000 and is
            // capped to 30000; zero or negative keeps the default.
            reward = Math.min(reward * 1000, 30 * 1000);
            maxRewardDuration = reward;
        }
    }

    /**
     * Must run after initViews because it dereferences muteButton and playerContainer. Any tap on
     * the video area counts as an ad click through handleRetainClick.
     */
    private void bindListeners() {
        /**
         * 静音 按钮
         */
        muteButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // Toggles the player first; refreshMuteIcon then reads the state back to pick the
                // icon and the event to report.
                videoPlayer.setMuted(!videoPlayer.isMuted());
                refreshMuteIcon();
            }
        });

        /**
         * 点击视频区域
         */
        playerContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleRetainClick(v);
            }
        });

        if (adData != null) {
            // The container is handed to the ad data here, as showEndDialog does with the end
            // dialog's touch view.
            adData.readyTouch(playerContainer);
        }
    }

    /**
     * Cancelling the timer leaves remainingTime at its last tick, which resumePlayback relies on
     * to continue the countdown.
     */
    private void pausePlayback() {
        stopCountDown();
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    /**
     * Watchdog: if rendering has not started within 20 s, endVideo(false) ends the ad without
     * completion reports or reward. It is cancelled when rendering starts or the player is
     * prepared, and re-armed when buffering starts.
     */
    private void startAutoCloseTimer() {
        if (handler == null) {
            return;
        }
        // Removing pending posts first keeps at most one watchdog queued.
        clearHandlerCallbacks(false);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                endVideo(false);
            }
        }, 20 * 1000);
    }

    private void stopCountDown() {
        cancelRewardCountDown();
    }

    /**
     * Builds a fresh timer from the saved remainder, for example a pause at 12,400 ms left resumes
     * with a 12,400 ms timer.
     */
    private void restartCountDown() {
        startCountDown(remainingTime);
    }

    private void resumePlayback() {
        restartCountDown();
        if (videoPlayer != null) {
            videoPlayer.resumeVideo();
        }
    }

    private void triggerReward() {
        // The reward is granted at most once and never after a direct close.
        if (rewardListener == null || rewardGiven || closeRequested) {
            return;
        }
        rewardGiven = true;
        rewardListener.onAdReward();
    }

    private void updateLayoutParams() {
        if (videoPlayer != null) {
            RelativeLayout.LayoutParams layoutParams;
            // In this class isLandscapeMode returns false, so the player fills the width here and
            // is centered vertically.
            if (this.isLandscapeMode()) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoPlayer.setLayoutParams(layoutParams);
        }
    }

    private void showEndDialog() {
        // Clears both dialogs so only the new end dialog is on screen.
        dismissEndDialog();
        dismissRetainDialog();

        // The three listeners are close, a click on the ad content, and the action button. Close
        // reports the last play position, fires onAdClose once and finishes the activity.
        endDialog = new RewardEndDialog(this, imageUrl, appIconUrl, adTitle, adDesc, getActionText(), adData == null ? null : adData.getAdTarget(), adSource, adData == null ? null : adData.getTouchController(), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (adData != null && adData.getAdEventListener() != null) {
                    adData.getAdEventListener().reportEndDialogClose(adData.getEndDialogTag(), playPosition);
                }
                if (rewardListener != null && !adClosed) {
                    adClosed = true;
                    rewardListener.onAdClose();
                }
                dismissEndDialog();
                finish();
            }
        }, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleRetainClick(v);
            }
        }, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleEndClick(v);
            }
        });
        // The dialog can only be left through its close button, matching the disabled back key.
        endDialog.setCanceledOnTouchOutside(false);
        endDialog.setCancelable(false);
        endDialog.show();
        if (adData != null) {
            adData.readyTouch(endDialog.getTouchView());
        }
    }

    private void stopPlayer() {
        if (videoPlayer != null) {
            // Releases the player but keeps the reference; onDestroy releases it again and clears
            // it.
            videoPlayer.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature must come before setContentView, so these calls stay above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.calrizo_activity_reward_vod);
        // Order matters: parseIntent fills the fields that initViews displays, and bindListeners
        // needs the views that initViews finds.
        parseIntent();  // 初始化参数
        initViews();    // 初始化控件
        bindListeners(); // 绑定监听器
    }

    /**
     * Left empty so the back key cannot end the ad; the user must go through the close flow.
     */
    @Override
    public void onBackPressed() {
        // not allowed
    }

    private String getActionText() {
        if (adData != null) {
            return adData.getButtonText();
        }
        // Fallback label used when there is no ad data.
        return "查看详情";
    }

    public void handleCloseClick() {
        // Without a retain hint, closing is immediate and sets closeRequested, so a countdown that
        // finishes later grants no reward.
        if (!showRetainHint) {
            closeRequested = true;
            if (rewardListener != null && !adClosed) {
                adClosed = true;
                rewardListener.onAdClose();
            }
            finish();
            return;
        }

        try {
            // Before the reward, a retain dialog offers three buttons: skip to the end dialog,
            // click the ad, or dismiss it and keep watching. Playback is not paused while the
            // dialog shows. Once the reward is given, closing skips straight to the end dialog.
            if (!rewardGiven) {
                dismissRetainDialog();
                retainDialog = new RewardRetainDialog(this, appIconUrl, adTitle, adDesc, getActionText(), new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        skipVideo();
                    }
                }, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        handleRetainClick(v);
                    }
                }, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dismissRetainDialog();
                    }
                });
                retainDialog.setCanceledOnTouchOutside(false);
                retainDialog.setCancelable(false);
                retainDialog.show();
            } else {
                skipVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the skip, then ends without the completion flag, so no completion events or reward
     * come from this path.
     */
    public void skipVideo() {
        if (rewardListener != null) {
            rewardListener.onVideoSkip();
        }
        endVideo(false);
    }

    /**
     * Takes whole seconds left. At zero, or once rewarded, it shows the achieved text and shrinks
     * the label to wrap its content. Otherwise it replaces the literal "%1$" in the resource text
     * with the number, for example 14.
     */
    private void updateCountDown(int timer) {
        if (countDownText != null) {
            if (rewardGiven || timer == 0) {
                countDownText.setText(R.string.calrizo_reward_achieve);
                RelativeLayout.LayoutParams layEdit = (RelativeLayout.LayoutParams) countDownText.getLayoutParams();
                layEdit.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                countDownText.setLayoutParams(layEdit);
            } else {
                countDownText.setVisibility(View.VISIBLE);
                String countDownFormat = getResources().getString(R.string.calrizo_reward_achieve_count_down);
                countDownText.setText((countDownFormat.replace("%1$", String.valueOf(timer))));
            }
        }
    }

    /**
     * 初始化ui
     */
    public void initViews() {
        playerContainer = findViewById(R.id.calrizo_library_rl_parent);
        countDownText = findViewById(R.id.calrizo_library_tv_count_down);
        muteButton = findViewById(R.id.calrizo_library_iv_mute);
        ImageView imageView = findViewById(R.id.calrizo_library_iv_image);
        TextView titleText = findViewById(R.id.calrizo_library_tv_title);
        TextView descText = findViewById(R.id.calrizo_library_tv_desc);
        TextView actionText = findViewById(R.id.calrizo_library_tv_action);
        progressBar = findViewById(R.id.calrizo_library_progress_bar);
        adContentLayout = findViewById(R.id.calrizo_library_rl_ad_content);
        adTargetText = findViewById(R.id.calrizo_library_tv_ad_target);
        adSourceText = findViewById(R.id.calrizo_library_tv_ad_source);

        titleText.setText(adTitle);
        descText.setText(adDesc);
        actionText.setText(getActionText());
        adTargetText.setText(adTarget);
        if (!TextUtils.isEmpty(adSource)) {
            adSourceText.setText(adSource);
            adSourceText.setVisibility(View.VISIBLE);
        }

        // 初始化视频播放器
        videoPlayer = new PlayerVideoView(this, videoUrl, false, false, true);
        // The activity receives every player callback, which drives the rest of the flow.
        videoPlayer.setCalrizoVideoListener(CalrizoRewardVodActivity.this);
        updateLayoutParams();
        // Index 0 puts the player beneath the container's other children, so the overlays stay
        // drawn on top.
        playerContainer.addView(videoPlayer, 0);

        CalrizoImageLoader imageLoader = CalrizoSDK.getInstance().getImageLoader();
        // The app icon is loaded only when the URL is non-empty and the SDK has an image loader.
        if (!TextUtils.isEmpty(appIconUrl) && imageLoader != null) {
            imageLoader.loadImage(this, appIconUrl, imageView);
        }

        videoPlayer.startVideo();
        // The spinner stays until rendering starts or the player reports prepared.
        setProgressVisibility(View.VISIBLE);

        // Only the icon is set here; the actual mute state is applied in onVideoPrepared.
        muteButton.setImageResource(startMuted ? R.drawable.calrizo_reward_mute : R.drawable.calrizo_reward_voice);
        startAutoCloseTimer();
    }

    private void handleEndClick(View v) {
        // Both click paths report the click. The end-dialog action enables the ad's touch
        // controller, while this path and the retain path disable it, and only when the ad has
        // touch enabled and a controller.
        if (adData != null && adData.isTouchEnabled() && adData.getTouchController() != null) {
            adData.getTouchController().setTouchEnabled(true);
        }
        handleAdClick(v);
    }

    private void handleRetainClick(View v) {
        if (adData != null && adData.isTouchEnabled() && adData.getTouchController() != null) {
            adData.getTouchController().setTouchEnabled(false);
        }
        handleAdClick(v);
    }

    /**
     * Drops every pending post, which here is only the watchdog. Passing true also discards the
     * handler for good.
     */
    private void clearHandlerCallbacks(boolean clearHandler) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (clearHandler) {
            handler = null;
        }
    }

    private void checkNearEnd(int musicPos, int duration) {
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.isPrepared()) {
            // Integer division truncates, so the video ends once less than one second remains. For
            // example, duration 30000 at position 29200 gives 800/1000 = 0 and ends as completed,
            // while 28900 gives 1 and continues.
            int tri = (duration - musicPos) / 1000;

            if (tri <= 0) {
                endVideo(true);
            }
        }
    }

    /**
     * Completion, the near-end check, skip and the watchdog can all call this. The synchronized
     * flag check runs the body only once, but the watchdog is cleared on every call.
     */
    public synchronized void endVideo(boolean isCompleted) {
        clearHandlerCallbacks(false);
        if (!videoEnded) {
            Log.i("CalrizoVideoView", "onVideoEnd----->");
            videoEnded = true;

            if (adData != null && adData.getAdEventListener() != null) {
                // Completion events and the reward come only from natural completion; a skip or
                // the watchdog just shows the end dialog.
                if (isCompleted) {
                    adData.getAdEventListener().reportVideoCompletion(adData.getVideoEndTag(), playPosition);
                    adData.getAdEventListener().reportVideoEnd(adData.getEndTag());
                }
            }
            if (rewardListener != null && isCompleted) {
                rewardListener.onVideoCompleted();
                // Completion grants the reward even if the countdown has not reached zero yet.
                triggerReward();
            }

            // The countdown is cancelled and the player released before the overlays are hidden
            // and the end dialog appears.
            stopCountDown();
            stopPlayer();
            hideViews();
            showEndDialog();
        }
    }

    private void handleAdClick(View v) {
        // The event listener is told only when a view is given, but onAdClick fires on every click
        // without a once-only guard.
        if (v != null && adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportAdClick(v, adData);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    private void startCountDown(long durationTime) {
        // Saves the duration as the new remainder and cancels any running timer, so only one timer
        // ticks, once per second.
        countDownStarted = true;
        remainingTime = durationTime;
        cancelRewardCountDown();
        countDownTimer = new CountDownTimer(remainingTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                if (retainDialog != null) {
                    // The whole-second value truncates, for example 9,980 ms shows 9.
                    retainDialog.setCountDown((int) (remainingTime / 1000));
                }
                updateCountDown((int) (remainingTime / 1000));
            }

            @Override
            public void onFinish() {
                // Reaching zero is what grants the reward during playback, subject to the guards
                // in triggerReward.
                triggerReward();
                if (retainDialog != null) {
                    retainDialog.setCountDownTime(0L);
                }
                updateCountDown(0);
            }

        };
        countDownTimer.start();
    }

    public void cancelRewardCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onVideoPause(int playPosition) {
        if (adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportVideoPause(adData.getPauseTag());
        }
    }

    /**
     * Resume restarts the exposure check; once exposure is reported, restartExposeChecker returns
     * early.
     */
    @Override
    public void onVideoResume(int playPosition) {
        restartExposeChecker();
        if (adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportVideoResume(adData.getResumeTag());
        }
    }

    @Override
    public void onVideoReplay() {
        if (adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportVideoReplay(adData.getReplayTag());
        }
    }

    /**
     * On error the ad is reported and the listener told, the handler is discarded, and the
     * activity finishes with no end dialog and no onAdClose.
     */
    @Override
    public void onVideoError() {
        if (adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportVideoError(adData.getErrorTag());
        }
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
        clearHandlerCallbacks(true);
        finish();
    }

    @Override
    public void onVideoStart() {
        restartExposeChecker();
        if (adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportVideoStart(adData.getStartTag());
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onVideoCompletion(int playPosition) {
        endVideo(true);
    }

    @Override
    public boolean onVideoInfoChanged(int what, int extra) {
        switch (what) {
            // Rendering start or track lagging hides the spinner and cancels the watchdog.
            // Buffering start shows the spinner and re-arms the 20 s watchdog. Returns true only
            // for these handled codes.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                setProgressVisibility(View.GONE);
                clearHandlerCallbacks(false);
                break;
            // 开始缓冲
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setProgressVisibility(View.VISIBLE);
                startAutoCloseTimer();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onVideoPosition(int musicPos, int duration) {
        // Records the position for later events, then may end the video when less than a second
        // remains.
        playPosition = musicPos;
        checkNearEnd(musicPos, duration);

        if (musicPos > 0 && duration > 0 && adData != null && adData.getAdEventListener() != null) {
            // Only the highest band reached is reported, and it is reported again on every
            // position callback inside that band. For example, 24000 of 40000 is 0.6, so the 50%
            // event is sent.
            float progress = musicPos / (float) duration;
            if (progress >= 0.75f) {
                adData.getAdEventListener().reportVideoProgress75(adData.getProgress75Tag(), musicPos);
            } else if (progress >= 0.5f) {
                adData.getAdEventListener().reportVideoProgress50(adData.getProgress50Tag(), musicPos);
            } else if (progress >= 0.25f) {
                adData.getAdEventListener().reportVideoProgress25(adData.getProgress25Tag(), musicPos);
            }
        }
    }

    @Override
    public void onVideoPrepared(long duration) {
        // Cancels the watchdog even if rendering has not been signalled yet.
        clearHandlerCallbacks(false);
        if (!countDownStarted) {
            // The countdown is the shorter of the cap and the video, for example min(30000, 15000)
            // gives 15000.
            startCountDown(Math.min(maxRewardDuration, duration));
        }
        setProgressVisibility(View.GONE);
        // Checks with position 0, so a video shorter than one second, or with zero duration, ends
        // at once as completed.
        checkNearEnd(0, (int) duration);
        if (videoPlayer != null) {
            videoPlayer.setMuted(startMuted);
        }
        // onResume only resumes once this is set and the video has not ended.
        videoPrepared = true;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialogs, drops the handler, releases the exposure checker and player, then
        // clears the listener, so no callbacks reach it after teardown.
        dismissEndDialog();
        dismissRetainDialog();
        if (handler != null) {
            clearHandlerCallbacks(true);
        }
        releaseExposeChecker();
        if (playerContainer != null) {
            playerContainer.removeAllViews();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        cancelRewardCountDown();
        rewardListener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses both the countdown and the video.
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, before the player is prepared, and after the end so the
        // released player is not touched.
        if (videoPrepared && !videoEnded) {
            resumePlayback();
        }
    }

    @Override
    public void onViewExpose() {
        // The event listener hears every exposure signal, while onAdExposure fires only the first
        // time.
        if (playerContainer != null && adData != null && adData.getAdEventListener() != null) {
            adData.getAdEventListener().reportExpose(playerContainer, adData);
        }
        if (rewardListener != null && !exposeReported) {
            exposeReported = true;
            rewardListener.onAdExposure();
        }
    }


    public boolean isLandscapeMode() {
        return false;
    }

    public void releaseExposeChecker() {
        if (exposeChecker != null) {
            exposeChecker.releaseExposeCheck();
            exposeChecker = null;
        }
    }

    public void startExposeChecker() {
        if (exposeChecker != null && videoPlayer != null) {
            exposeChecker.startExposeCheck(videoPlayer);
        }
    }

    private void refreshMuteIcon() {
        if (videoPlayer == null || muteButton == null) {
            return;
        }
        boolean isMuted = videoPlayer.isMuted();
        muteButton.setImageResource(isMuted ? R.drawable.calrizo_reward_mute : R.drawable.calrizo_reward_voice);
        if (adData != null && adData.getAdEventListener() != null) {
            if (isMuted) {
                adData.getAdEventListener().reportMute(adData.getMuteTag(), playPosition);
            } else {
                adData.getAdEventListener().reportUnmute(adData.getUnmuteTag(), playPosition);
            }
        }
    }

    /**
     * After exposure is reported, no new checker is created, so resume or start callbacks stop
     * re-checking.
     */
    private void restartExposeChecker() {
        if (exposeReported) {
            return;
        }
        releaseExposeChecker();
        // Each call discards the old checker and starts a fresh one on the player with a required
        // check time of 500.
        exposeChecker = new CalrizoExposeChecker(true, this);
        exposeChecker.setExposeCheckNeedTime(500);
        startExposeChecker();
    }

    private void hideViews() {
        // The try lets a missing view skip the rest rather than crash the end sequence.
        try {
            progressBar.setVisibility(View.GONE);
            adContentLayout.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissRetainDialog() {
        if (retainDialog != null) {
            retainDialog.dismiss();
            // Clearing the field makes onTick and onFinish skip the dialog after it is gone.
            retainDialog = null;
        }
    }

    private void dismissEndDialog() {
        if (endDialog != null) {
            endDialog.dismiss();
            // Clearing the field lets showEndDialog and onDestroy call this again without
            // dismissing twice.
            endDialog = null;
        }
    }
}
