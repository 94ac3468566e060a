/*
 * Wraps a PlayerVideoView and stacks a cover image, a loading spinner and a play button on top of
 * it, keeping a 16:9 aspect ratio. The view registers itself as the player's listener and shows or
 * hides those overlays as the player reports preparation, buffering, pause, completion and errors.
 * Attachment and focus changes go through checkAutoPlay, which either schedules playback 2500 ms
 * later or returns to the cover, stopping or pausing the player. The scheduled task and the play
 * button both end in updatePlayback, and all scheduled work shares one main-looper handler that is
 * cleared before each new schedule.
 */
package com.calrizo.widget.interaction;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrizo.R;
import com.calrizo.CalrizoSDK;
import com.calrizo.ad.listener.CalrizoVideoAdListener;
import com.calrizo.biz.bean.VideoAutoPlayType;
import com.calrizo.core.listener.SingleClickListener;
import com.calrizo.config.CalrizoImageLoader;
import com.calrizo.listener.CoverLoadListener;

public class VideoCoverView extends RelativeLayout implements PlayerVideoView.VideoListener {

    private ImageView coverImage;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private PlayerVideoView player;
    /**
     * Becomes true when the player reports completion, so the next updatePlayback restarts through
     * startVideo instead of resuming; cleared when it does.
     */
    private boolean completed;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One of the VideoAutoPlayType values; checkAutoPlay reads it to decide whether to autoplay.
     */
    private int autoPlayType;
    /**
     * Posted by checkAutoPlay; runs the same path as tapping the play button.
     */
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            updatePlayback();
        }
    };

    public VideoCoverView(Context context, String videoPreImageUrl, PlayerVideoView player, int videoType,
                          CalrizoVideoAdListener adImageListener) {
        // Children are added in z-order. The player fills the view at the bottom, followed by the
        // cover and then the centered spinner and play button. The cover load result goes to
        // adImageListener; with no image loader or no URL, the error callback fires at once and
        // the cover stays hidden.
        super(context);
        this.player = player;
        this.autoPlayType = videoType;
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        this.addView(player, videoParams);
        this.setBackgroundColor(Color.BLACK);
        player.setCalrizoVideoListener(this);
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CalrizoImageLoader imageLoader = CalrizoSDK.getInstance().getImageLoader();
        if (imageLoader != null && videoPreImageUrl != null) {
            imageLoader.loadImage(getContext(), videoPreImageUrl, coverImage, new CoverLoadListener() {
                @Override
                public void onSuccess() {
                    if (adImageListener != null) {
                        adImageListener.onVideoCoverLoadSuccess();
                    }
                }

                @Override
                public void onError() {
                    if (adImageListener != null) {
                        adImageListener.onVideoCoverLoadError();
                    }
                }
            });
        } else {
            if (adImageListener != null) {
                adImageListener.onVideoCoverLoadError();
            }
            setViewVisible(coverImage, View.GONE);
        }
        this.addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts dp to pixels: at a density of 3.0 the spinner is 72 px and the button 108 px.
        int progressLoadingSize = (int) (24 * getResources().getDisplayMetrics().density);
        int playButtonSize = (int) (36 * getResources().getDisplayMetrics().density);
        loadingBar = new ProgressBar(getContext());
        LayoutParams progressParams = new LayoutParams(progressLoadingSize, progressLoadingSize);
        progressParams.addRule(CENTER_IN_PARENT);//居中
        this.addView(loadingBar, progressParams);
        setViewVisible(loadingBar, View.GONE);
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.calrizo_icon_play);
        playButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                updatePlayback();
            }
        });
        LayoutParams buttonParams = new LayoutParams(playButtonSize, playButtonSize);
        buttonParams.addRule(CENTER_IN_PARENT);
        this.addView(playButton, buttonParams);
    }

    /**
     * Clears any pending autoplay first, so a scheduled start cannot follow a tap. With focus it
     * hides the button and cover, then resumes a prepared, paused, unfinished video. Any other
     * state, whether unprepared, finished or already playing, goes through startVideo with the
     * spinner shown. Without focus it returns to the cover and stops the player. Exceptions from
     * the player are printed and swallowed.
     */
    private void updatePlayback() {
        if (player == null) {
            return;
        }
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (hasWindowFocus()) {
                setViewVisible(playButton, View.GONE);
                setViewVisible(coverImage, View.GONE);
                if (!player.isPlaying() && player.isPrepared() && !completed) {
                    player.resumeVideo();
                } else {
                    completed = false;
                    setViewVisible(player, View.VISIBLE);
                    setViewVisible(loadingBar, View.VISIBLE);
                    player.startVideo();
                }
            } else {
                resetToCover(true);//精准控制状态,停止视频
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes true so that, without focus, a prepared player is stopped rather than paused.
        checkAutoPlay(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching shows the cover and stops a prepared player.
        resetToCover(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces 16:9 from the width: 1080 px gives 1080 * 9 / 16 = 607.5, truncated to 607 px.
        // getDefaultSize(0, ...) yields 0 under an UNSPECIFIED width spec, and the height is then
        // 0 too.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = (int) (width * 9.0f / 16);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onVideoPrepared(long duration) {
        setViewVisible(loadingBar, View.GONE);
    }

    @Override
    public void onVideoPosition(int progress, int bufferPercentage) {
    }

    @Override
    public void onVideoCompletion(int progress) {
        // Marks the video finished and brings back the cover and button, so a tap restarts it.
        completed = true;
        setViewVisible(coverImage, View.VISIBLE);
        setViewVisible(playButton, View.VISIBLE);
    }

    @Override
    public void onVideoError() {
        // After an error only the cover remains; the play button is hidden too, leaving nothing on
        // this view to tap.
        setViewVisible(coverImage, View.VISIBLE);
        setViewVisible(player, View.GONE);
        setViewVisible(loadingBar, View.GONE);
        setViewVisible(playButton, View.GONE);
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause(int playPosition) {
        // A paused video shows the play button so a tap can resume it.
        setViewVisible(playButton, View.VISIBLE);
    }

    @Override
    public void onVideoResume(int playPosition) {
        setViewVisible(playButton, View.GONE);
        setViewVisible(loadingBar, View.GONE);
    }

    @Override
    public void onVideoReplay() {
    }

    @Override
    public boolean onVideoInfoChanged(int what, int extra) {
        // Rendering start and track lagging hide the spinner, and buffering start shows it. True
        // marks these codes as handled, and every other code returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                || what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            setViewVisible(loadingBar, View.GONE);
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setViewVisible(loadingBar, View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passes false so that a focus loss only pauses the player and keeps its position.
        checkAutoPlay(false);
    }

    private void setViewVisible(View view, int visible) {
        // Does nothing for null and skips setVisibility when the view already has that visibility.
        if (view != null && view.getVisibility() != visible)
            view.setVisibility(visible);
    }

    /**
     * DEFAULT_PLAY follows VideoAutoPlayType.isNativeAutoPlayVideo(), AUTO_PLAY always plays, and
     * any other type never autoplays. Without focus it falls back to the cover. With focus and a
     * stopped player, it either schedules playback in 2500 ms behind the spinner or shows the
     * cover. A playing player is left alone, and a null player returns at once.
     */
    public void checkAutoPlay(boolean isAttachedToWindow) {
        if (player == null) return;
        boolean isAutoPlay = false;
        if (autoPlayType == VideoAutoPlayType.DEFAULT_PLAY) {
            isAutoPlay = VideoAutoPlayType.isNativeAutoPlayVideo();
        } else if (autoPlayType == VideoAutoPlayType.AUTO_PLAY) {
            isAutoPlay = true;
        }
        if (!hasWindowFocus()) {
            resetToCover(isAttachedToWindow);
        } else if (!player.isPlaying() && handler != null && isAutoPlay) {
            setViewVisible(playButton, View.GONE);
            setViewVisible(loadingBar, View.VISIBLE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoPlayTask, 2500);
        } else if (!player.isPlaying() && !isAutoPlay) {
            resetToCover(isAttachedToWindow);
        }
    }

    /**
     * Shows the cover state and drops pending autoplay. When the flag is true (attach, detach, or
     * updatePlayback without focus), a prepared player is stopped; when it is false (focus
     * changes), the player is paused so it can resume.
     */
    private void resetToCover(boolean isAttachedToWindow) {
        setViewVisible(loadingBar, View.GONE);
        setViewVisible(playButton, View.VISIBLE);
        setViewVisible(coverImage, View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            if (isAttachedToWindow) {
                if (player.isPrepared()) {
                    player.stopVideo();
                }
            } else {
                player.pauseVideo();
            }
        }
    }


    /**
     * Removes all children, drops pending tasks and releases the player. Afterwards handler and
     * player are null, so updatePlayback and checkAutoPlay return early and the null checks
     * elsewhere skip them.
     */
    public void release() {
        this.removeAllViews();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
