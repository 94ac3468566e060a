/*
 * Plays a single fixed video path inside a VideoView and forwards the player's lifecycle events to
 * an optional VideoListener. startVideo sets the path and starts playback. onPrepared then reads
 * the duration, applies the looping and volume settings, and attaches the size, info and seek
 * listeners to the underlying MediaPlayer. Pausing saves the position, and resuming seeks back to
 * it; playback actually restarts in onSeekComplete, not in resumeVideo. While trackProgress is
 * set, a main-looper handler reports the position once a second until a pause, completion, error
 * or release stops it.
 */
package com.calrizo.widget.interaction;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * 视频播放
 */
public class PlayerVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Applied to the player only in onPrepared, so it takes effect at the next preparation.
     */
    private boolean looping;
    private final String videoPath;
    private final boolean trackProgress;
    private VideoListener videoListener;
    /**
     * Set by onPrepared and cleared by stopVideo and onError; it gates resumeVideo and setMuted.
     */
    private boolean prepared;
    /**
     * Set when playback completes, so that the next onPrepared is reported as a replay.
     */
    private boolean completed;
    private int duration;
    private boolean muted;
    /**
     * Captured on pause and used as the seek target on resume.
     */
    private int savedPosition;

    /**
     * Handles only message 0: each delivery reports the position and queues the next tick, so the
     * handler drives a self-repeating one-second loop.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateProgress();
            }
        }
    };

    public PlayerVideoView(Context context, String path, boolean looping, boolean mute, boolean trackProgress) {
        super(context);
        this.videoPath = path;
        this.looping = looping;
        this.muted = mute;
        this.trackProgress = trackProgress;
        setOnErrorListener(this);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
    }

    private void updateProgress() {
        if (trackProgress && progressHandler != null) {
            // Clearing pending messages first keeps at most one tick queued, so calls from both
            // startVideo and onSeekComplete do not double the reporting rate.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(0, 1000);
            if (videoListener != null) {
                int position = getCurrentPosition();
                videoListener.onVideoPosition(position, duration);
            }
        }
    }

    private void stopProgress() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 暂停播放
     */
    public boolean pauseVideo() {
        try {
            if (canPause()) {
                // The position is read before pause so that resumeVideo can seek back to exactly
                // this point.
                savedPosition = getCurrentPosition();
                Log.i("CalrizoVideoView", "pauseVideo------>");
                if (videoListener != null) {
                    videoListener.onVideoPause(savedPosition);
                }
                pause();
                stopProgress();
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * 是否已准备好了
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * The listener is cleared before stopVideo, so the pause inside stopVideo sends no
     * onVideoPause to the owner.
     */
    public void release() {
        setOnErrorListener(null);
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setCalrizoVideoListener(null);
        stopVideo();
        // Nulls the handler, after which updateProgress and stopProgress do nothing, so progress
        // reporting stays off for the rest of the view's life.
        releaseHandler();
    }

    /**
     * 释放handler
     */
    public void releaseHandler() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    public boolean resumeVideo() {
        try {
            if (!isPlaying() && isPrepared()) {
                Log.i("CalrizoVideoView", "resumeVideo------>");
                // Resuming works by seeking: onSeekComplete calls start and restarts progress, so
                // onVideoResume reaches the listener before playback actually moves again.
                seekTo(savedPosition);
                if (videoListener != null) {
                    videoListener.onVideoResume(savedPosition);
                }
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * 开始视频播放
     */
    public void startVideo() {
        if (videoPath != null) {
            try {
                Log.i("CalrizoVideoView", "startVideo------>");
                // Preparation is asynchronous; VideoView holds the start request until the player
                // is prepared, and the immediate updateProgress may report position 0 at first.
                setVideoPath(videoPath);
                requestFocus();
                start();
                updateProgress();
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public boolean stopVideo() {
        try {
            Log.i("CalrizoVideoView", "stopVideo------>");
            // pauseVideo acts only when canPause is true; suspend then releases the player, and
            // clearing prepared blocks resume and mute changes until the next onPrepared.
            pauseVideo();
            suspend();
            prepared = false;
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Marks completion so that a later onPrepared reports a replay, and stops the progress loop;
     * looping playback is handled by the player itself.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("CalrizoVideoView", "onCompletion------>");
        if (videoListener != null) {
            videoListener.onVideoCompletion(duration);
        }
        completed = true;
        stopProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("CalrizoVideoView", "onError------>" + what + "----->" + extra);
        prepared = false;
        if (videoListener != null) {
            videoListener.onVideoError();
        }
        stopProgress();
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false when no listener is set, leaving the info event unhandled.
        return videoListener != null && videoListener.onVideoInfoChanged(what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("CalrizoVideoView", "onPrepared------>");
        // completed is reset only when a listener receives onVideoReplay, so with no listener it
        // stays set.
        if (completed) {
            if (videoListener != null) {
                videoListener.onVideoReplay();
                completed = false;
            }
        }
        prepared = true;
        try {
            duration = mp.getDuration();
            // Attached to the player passed in here, so these listeners are re-applied at each
            // preparation.
            mp.setOnVideoSizeChangedListener(this);
            mp.setOnInfoListener(this);
            mp.setLooping(looping); //循环播放
            // Volume is either 0 or full (1) on both channels, with no level in between.
            mp.setVolume(muted ? 0 : 1, muted ? 0 : 1); //设置左右的音量
            mp.setOnSeekCompleteListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (videoListener != null) {
            videoListener.onVideoPrepared(getDuration());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i("CalrizoVideoView", "onSeekComplete------>");
        // Every completed seek, not only one from resumeVideo, restarts playback and progress
        // reporting.
        start();
        updateProgress();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoListener != null) {
            videoListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * 设置视频监听器
     */
    public void setCalrizoVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 设置视频静音或者取消静音
     */
    public void setMuted(boolean muted) {
        // Ignored unless the player is prepared, and muted is left unchanged in that case. The
        // player is read from VideoView's private field by reflection; if that fails, the
        // exception is printed and the flag stays as it was.
        if (isPrepared()) {
            try {
                Class videoViewCls = Class.forName("android.widget.VideoView");
                Field field = videoViewCls.getDeclaredField("mMediaPlayer");
                field.setAccessible(true);
                MediaPlayer mediaPlayer = (MediaPlayer) field.get(PlayerVideoView.this);
                mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
                this.muted = muted;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface VideoListener {

        /**
         * 视频开始播放
         */
        void onVideoStart();

        /**
         * 视频准备完成
         */
        void onVideoPrepared(long duration);

        /**
         * 视频播放错误
         */
        void onVideoError();

        /**
         * 视频暂停
         */
        void onVideoPause(int playPosition);

        /**
         * 视频恢复播放
         */
        void onVideoResume(int playPosition);

        /**
         * 视频重新播放
         */
        void onVideoReplay();

        /**
         * 视频结束
         */
        void onVideoCompletion(int duration);

        /**
         * 当视频画面大小发生改变的时候回调此方法
         */
        void onVideoSizeChanged(int width, int height);

        /**
         * Its return value becomes the result of onInfo.
         */
        boolean onVideoInfoChanged(int what, int extra);

        /**
         * 播放进度
         */
        void onVideoPosition(int position, int duration);
    }
}
