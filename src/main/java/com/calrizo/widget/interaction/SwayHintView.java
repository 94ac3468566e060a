/*
 * Turns tilting or turning the phone into a sway trigger. On attach it registers for orientation
 * sensor events and starts an endless rocking animation of a phone image. Each event is compared
 * with a baseline taken from the first accepted reading, and the larger change between the first
 * and third sensor values drives a progress bar. When that change passes the maximum angle (24
 * degrees unless configured), processing pauses, the phone vibrates if VIBRATE is granted, and the
 * SwayTriggerListener is called 100 ms later through the main-thread handler. Regaining focus or
 * visibility after a pause clears the baseline, and detaching unregisters everything.
 */
package com.calrizo.widget.interaction;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrizo.R;
import com.calrizo.biz.widget.sway.SwayTriggerListener;
import com.calrizo.biz.widget.sway.CalrizoSwayProgressBar;

public class SwayHintView extends LinearLayout {

    private CalrizoSwayProgressBar swayProgressBar;//摇晃动画
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private SensorEventListener sensorListener;
    private ObjectAnimator rotateAnimator;
    private SwayTriggerListener swayListener;
    /**
     * Added to every azimuth reading when the baseline lay near the 0/360 wrap; 0 means no shift.
     */
    private float angleOffset = 0.0f;
    // -361 表示尚未记录初始角度
    private float lastAzimuth = -361.0f;
    /**
     * Baseline for the third sensor value; it shares the -361 sentinel, which lies outside the 0
     * to 360 azimuth range.
     */
    private float lastPitch = -361.0f;
    /**
     * Configured trigger angle in degrees; 0 means unset, so getMaxAngle falls back to 24.
     */
    private double maxAngle = 0.0;
    private ImageView phoneImage; //手机图片
    /**
     * Counts discarded events before a baseline is taken; starting from 1, the first three events
     * are skipped.
     */
    private int sampleCount = 1;
    /**
     * Set on losing focus, on becoming GONE and on a trigger; while it is set, sensor events are
     * ignored.
     */
    private boolean paused;
    /**
     * Bound to the main looper, so the listener is called on the main thread; only message 2 is
     * acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (swayListener != null) {
                    swayListener.onSway();
                }
            }
            super.handleMessage(msg);
        }
    };

    private float getMaxAngle() {
        if (maxAngle > 0) {
            return (float) maxAngle;
        }
        return 24;
    }

    public SwayHintView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerSensor();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            paused = true;
        } else {
            if (!paused) return;
            paused = false;
            reset();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            paused = true;
        } else {
            if (!paused) return;
            paused = false;
            reset();
        }
    }

    /**
     * Scales the given value by 24/13 and keeps it only inside [12, 48] degrees: 13 gives 24, 26
     * gives 48 and 6.5 gives 12, while 30 gives about 55.4 and falls back to 24. The new maximum
     * goes to the progress bar at once.
     */
    public void setConfigShakeRaft(double maxAngle) {
        // 换算角度, 限定在[12-48]
        double tempAngle = (maxAngle / 13.0) * 24.0;
        if (tempAngle >= 12 && tempAngle <= 48) {
            this.maxAngle = tempAngle;
        } else {
            this.maxAngle = 24;
        }
        if (swayProgressBar != null) {
            swayProgressBar.setMaxProgress(getMaxAngle());
        }
    }

    public void setSwayTriggerListener(SwayTriggerListener swayListener) {
        this.swayListener = swayListener;
    }

    private void registerSensor() {
        // A fresh listener is created on every attach; release unregisters and drops it on detach.
        sensorListener = new SensorEventListener() {

            @SuppressLint("MissingPermission")
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (paused) return;
                // Skips the first three events after attach or reset, and only while no baseline
                // exists.
                if (sampleCount <= 3 && lastAzimuth == -361.0f) {
                    sampleCount++;
                    return;
                }
                try {
                    float[] value = event.values;
                    int sensorType = event.sensor.getType();
                    if (sensorType == Sensor.TYPE_ORIENTATION) {
                        float currentAzimuth = value[0]; //左晃右晃 [0-360]
                        float currentPitch = value[2];
                        float eleAngle = getMaxAngle();
                        // The first accepted event only records the baseline and returns.
                        if (lastAzimuth == -361.0f && lastPitch == -361.0f) {
                            lastAzimuth = currentAzimuth;
                            // Near the wrap, with a maximum of 24, a baseline of 350 becomes (350
                            // + 48) % 360 = 38, and a later reading of 10 becomes 58, so the
                            // change is 20 degrees instead of the 340 the raw values would give.
                            if (currentAzimuth > (360.0f - eleAngle) || currentAzimuth < eleAngle) {
                                // 取最大角度的两倍作为偏移
                                angleOffset = eleAngle * 2;
                                lastAzimuth = (lastAzimuth + angleOffset) % 360;
                                Log.e("user01", "incXAngele = " + angleOffset);
                            }
                            lastPitch = currentPitch;
                            return;
                        }
                        // Later readings get the same shift so that they stay comparable with the
                        // shifted baseline.
                        if (angleOffset > 0) {
                            currentAzimuth = (currentAzimuth + angleOffset) % 360;
                        }
                        float offsetX = lastAzimuth - currentAzimuth;
                        float offsetY = lastPitch - currentPitch;
                        // Keeps whichever difference is larger in magnitude, and the azimuth
                        // difference is negated so that positive means the azimuth grew. Example:
                        // baseline 100/5 and reading 110/2 give offsetX -10 and offsetY 3, so
                        // mOffset becomes 10.
                        float mOffset = Math.abs(offsetX) > Math.abs(offsetY) ? offsetX : offsetY;
                        mOffset = mOffset == offsetX ? -mOffset : mOffset;
                        // Past the maximum in either direction, the bar is pinned to the full
                        // angle with that sign and the trigger fires; with 24, an offset of -30
                        // shows as -24.
                        if (!(Math.abs(mOffset) <= eleAngle)) {
                            // 根据增量角度向左或者向右判定
                            if (mOffset > eleAngle) {
                                updateProgress(getMaxAngle());
                            } else {
                                updateProgress(-getMaxAngle());
                            }
                            onSwayTriggered();
                            return;
                        }
                        updateProgress(mOffset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        // Without the permission the vibrator stays null and onSwayTriggered skips vibration.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Samples at SENSOR_DELAY_NORMAL and lets the sensor batch events for up to 50000
        // microseconds.
        sensorManager.registerListener(sensorListener, orientationSensor,
                SensorManager.SENSOR_DELAY_NORMAL, 50000);
        startRotateAnimation();
    }

    private void stopRotateAnimation() {
        // end() jumps the animator to its last keyframe, 0 degrees. clearAnimation separately
        // removes any view Animation, and the animator is dropped so the next attach builds a new
        // one.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        phoneImage.clearAnimation();
        rotateAnimator = null;
    }

    /**
     * Setting paused first keeps further sensor events from triggering again. The pattern {200,
     * 300} waits 200 ms and then vibrates for 300 ms, and -1 means no repeat.
     */
    private void onSwayTriggered() {
        if (handler != null) {
            paused = true;
            handler.sendEmptyMessageDelayed(2, 100);// 在回调中处理核心逻辑
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                if (vibrator != null && handler != null && paused) {
                    vibrator.vibrate(new long[]{200, 300}, -1);// 震动提示用户
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calrizo_widget_swag_view, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        phoneImage = view.findViewById(R.id.calrizo_widget_iv_phone);
        swayProgressBar = view.findViewById(R.id.calrizo_sway_progressbar);
        // At construction maxAngle is still 0, so the bar starts with a maximum of 24;
        // setConfigShakeRaft updates it later.
        swayProgressBar.setMaxProgress(getMaxAngle());
    }

    /**
     * Removing the handler's messages drops a pending trigger, so a sway less than 100 ms before
     * detaching never reaches the listener. The sensor fields are nulled so the next
     * registerSensor looks them up again.
     */
    private void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, orientationSensor);
        }
        sensorManager = null;
        sensorListener = null;
        orientationSensor = null;
        stopRotateAnimation();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Clears the baseline, the shift and the skip counter, so measuring restarts as it does after
     * attach, and empties the bar.
     */
    private void reset() {
        angleOffset = 0;
        lastAzimuth = -361.0f;
        lastPitch = -361.0f;
        sampleCount = 1;
        if (swayProgressBar != null) {
            swayProgressBar.setCurrentProgress(0);
            swayProgressBar.postInvalidate();
        }
    }

    private void startRotateAnimation() {
        // Holds 27 keyframes spread evenly over 3000 ms, about 115 ms apart. The phone tilts to
        // -30 and wobbles back to 0, then mirrors the motion to +30, repeating forever at linear
        // speed.
        float[] degress = {-15, -25, -30, -30, 0, 3, -3, 2, -2, 1, -1, 0, 0, 5, 15, 25, 30, 30, 0, -3, 3, -2, 2, -1, 1, 0, 0};
        (rotateAnimator = ObjectAnimator.ofFloat(phoneImage, ROTATION, degress)).setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(3000);
        rotateAnimator.start();
    }

    private void updateProgress(float offset) {
        // Offsets of 0.5 degrees or less leave the bar at its previous value. Otherwise the bar
        // gets the magnitude, with direction 1 for positive and 0 for negative.
        if (Math.abs(offset) <= 0.5) return;
        swayProgressBar.setCurrentProgress(Math.abs(offset));
        swayProgressBar.setOrientation(offset > 0 ? 1 : 0);
        swayProgressBar.postInvalidate();
    }

}
