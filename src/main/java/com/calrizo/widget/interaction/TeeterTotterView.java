/*
 * Turns device tilt into motion: orientation sensor readings rotate a container and slide and spin
 * an image inside it, and a tilt past a threshold angle fires a sway callback and a vibration. The
 * sensor is registered on attach, and everything is torn down on detach. The first usable reading
 * becomes a baseline; each later reading is compared with it on yaw and roll, and the larger
 * change drives animateRotation, capped at readMaxAngle. isPause, which is set on a trigger and
 * when the view loses focus or visibility, drops readings. Regaining focus or visibility clears
 * it, and reset then restores the baseline markers and the view state.
 */
package com.calrizo.widget.interaction;

import android.Manifest;
import android.animation.ObjectAnimator;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrizo.R;
import com.calrizo.biz.widget.sway.SwayTriggerListener;
import com.calrizo.utils.CalrizoDisplayUtil;

/**
 * 左右歪倒容器视图
 */
public class TeeterTotterView extends LinearLayout {
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Shift added to every yaw reading when the baseline yaw lies within the threshold of the
     * 0/360 wrap, so that differences do not jump across it.
     */
    private float tiltOffset = 0f;
    /**
     * -361 lies outside the sensor's 0–360 range and marks that no baseline has been taken yet.
     */
    private float lastYaw = -361;
    private float lastRoll = -361;
    private boolean isPause;
    private SensorEventListener sensorEventListener;
    private Vibrator vibrator;
    private ObjectAnimator rotateObjectAnimator;
    private ObjectAnimator translationObjectAnimator;
    private ObjectAnimator circleRotateObjectAnimator;
    private RelativeLayout container;
    private ImageView imageView;
    private SwayTriggerListener swayTriggerListener;
    /**
     * Threshold in degrees; it stays 0 until setConfigShakeRaft is called, and readMaxAngle then
     * falls back to 24.
     */
    private double angle = 0;
    /**
     * Counts the startup readings dropped before a baseline is taken.
     */
    private int once = 1;

    public TeeterTotterView(Context context) {
        super(context);
        initUI();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerSensor();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            isPause = true;
        } else if (isPause) {
            isPause = false;
            reset();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            isPause = true;
        } else if (isPause) {
            isPause = false;
            reset();
        }
    }

    /**
     * Scales sensitivity by 24/13: 13 gives 24 degrees, 6.5 gives 12 and 26 gives 48. Anything
     * mapping outside 12–48, for example 5 giving about 9.2, falls back to 24.
     */
    public void setConfigShakeRaft(double sensitivity) {
        // 间接区间 [12-48]，最大值48，最小值12
        double sensitivityAngle = sensitivity / 13.0 * 24.0;
        if (sensitivityAngle >= 12.0 && sensitivityAngle <= 48.0) {
            angle = sensitivityAngle;
        } else {
            angle = 24;
        }
    }

    /**
     * Message 2 is posted 100 ms after a trigger and delivers onSway on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (swayTriggerListener != null) {
                    swayTriggerListener.onSway();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * end() jumps each running animator to its final value. Nulling the animators makes the next
     * animateRotation start from 0 rather than from a stale animated value.
     */
    private void cancelAnimator() {
        if (rotateObjectAnimator != null && rotateObjectAnimator.isRunning()) {
            rotateObjectAnimator.end();
        }
        if (translationObjectAnimator != null && translationObjectAnimator.isRunning()) {
            translationObjectAnimator.end();
        }
        if (circleRotateObjectAnimator != null && circleRotateObjectAnimator.isRunning()) {
            circleRotateObjectAnimator.end();
        }
        container.clearAnimation();
        imageView.clearAnimation();
        rotateObjectAnimator = null;
        translationObjectAnimator = null;
        circleRotateObjectAnimator = null;
    }

    /**
     * 设置摇摆触发监听
     */
    public void setSwayTriggerListener(SwayTriggerListener listener) {
        swayTriggerListener = listener;
    }

    private void onStartSwayAnimation() {
        if (handler != null) {
            // Setting isPause first drops all further readings, so each trigger fires once until
            // focus or visibility returns and reset runs.
            isPause = true;
            handler.sendEmptyMessageDelayed(2, 100);
            int hasVibration = getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE);
            if (hasVibration == PackageManager.PERMISSION_GRANTED && vibrator != null) {
                if (handler != null && isPause) {
                    // Pattern: wait 200 ms, vibrate 300 ms, no repeat (-1).
                    vibrator.vibrate(new long[]{200, 300}, -1);
                }
            }
        }
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view; both ids looked up below must exist in it.
        View root = inflater.inflate(R.layout.calrizo_widget_teetertotter_view, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        container = root.findViewById(R.id.calrizo_progressbar_container);
        imageView = root.findViewById(R.id.calrizo_iv_def_circle);
    }

    private void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Unregisters and nulls the sensor fields so that the next attach builds them again; the
        // handler is kept so that it can post after re-attach.
        if (sensorManager != null && sensorEventListener != null) {
            // 解除手机方向传感器
            sensorManager.unregisterListener(sensorEventListener, sensor);
        }
        sensorManager = null;
        sensorEventListener = null;
        sensor = null;
        cancelAnimator();
        if (vibrator != null) {
            // 关闭手机震动
            vibrator.cancel();
            vibrator = null;
        }
    }

    private void reset() {
        tiltOffset = 0f;
        lastYaw = -361;
        lastRoll = -361;
        // Restoring once and the -361 markers makes the next readings skip the startup readings
        // and set a new baseline.
        once = 1;
        cancelAnimator();
        container.setRotation(0f);
        imageView.setRotation(0f);
        imageView.setTranslationX(0);
    }

    private void registerSensor() {
        if (sensorEventListener == null) {
            sensorEventListener = new SensorEventListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (isPause) return;
                    // 前几次回调在未获取初始值时跳过
                    if (once <= 3 && lastYaw == -361) {
                        once++;
                        return;
                    }
                    try {
                        float[] values = event.values;
                        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                            float yaw = values[0];
                            float roll = values[2];
                            float angleDif = readMaxAngle();
                            if (lastYaw == -361 && lastRoll == -361) { // 首次获取值
                                lastYaw = yaw;
                                // 处理临界值
                                if (yaw > 360 - angleDif || yaw < angleDif) {
                                    tiltOffset = angleDif * 2;
                                    lastYaw = (lastYaw + tiltOffset) % 360;
                                }
                                lastRoll = roll;
                                return;
                            }
                            // 处理临界值
                            if (tiltOffset > 0) { // 偏移了，重新计算
                                yaw = (yaw + tiltOffset) % 360;
                            }
                            float diffYaw = lastYaw - yaw;
                            float diffRoll = lastRoll - roll;
                            // Picks the axis with the larger change. The yaw difference is negated
                            // and the roll difference is kept. Example: baseline roll 0 and
                            // reading 30 give diffRoll -30, which exceeds the threshold of 24, so
                            // the view animates to -24 and triggers.
                            float x = Math.abs(diffYaw) > Math.abs(diffRoll) ? diffYaw : diffRoll;
                            float diff = x == diffYaw ? -diffYaw : diffRoll;
                            if (Math.abs(diff) <= angleDif) {
                                animateRotation(diff);
                            } else {
                                if (diff > angleDif) {
                                    animateRotation(readMaxAngle()); // 角度超范围
                                    onStartSwayAnimation();
                                } else {
                                    animateRotation(-readMaxAngle()); // 角度超范围
                                    onStartSwayAnimation();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED && vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // values[0] is azimuth (yaw) and values[2] is roll. The listener is registered at the
        // normal rate with a maximum report latency of 50000 µs.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, 50000);
    }

    private float readMaxAngle() {
        return angle > 0 ? (float) angle : 24;
    }

    // 处理普通的动画操作
    private void animateRotation(float angle) {
        // Changes under 0.8 degrees are ignored, leaving the current animators untouched.
        if (Math.abs(angle) <= 0.8) {
            return;
        }
        float maxAngle = 12f;
        float maxDiff = CalrizoDisplayUtil.dp2px(102);
        // 计算 rotate
        float imageDifAngle = Math.abs(angle) / readMaxAngle();
        float currentDifCount = 360f * imageDifAngle;
        float currentDifAngle = maxAngle * imageDifAngle;
        float imageRotate = 0f;
        boolean positive = angle > 0;
        if (positive) {
            imageRotate += currentDifAngle;
        } else {
            imageRotate -= currentDifAngle;
            currentDifCount *= -1;
        }
        float rotate = 0f;
        // Each new animator starts from the previous one's current value, so rapid readings
        // continue the motion without snapping back; all three run linearly for 200 ms.
        if (rotateObjectAnimator != null && rotateObjectAnimator.getAnimatedValue() instanceof Float) {
            rotate = (float) rotateObjectAnimator.getAnimatedValue();
        }
        rotateObjectAnimator = ObjectAnimator.ofFloat(container, View.ROTATION, rotate, imageRotate);
        rotateObjectAnimator.setInterpolator(new LinearInterpolator());//匀速
        rotateObjectAnimator.setDuration(200);
        rotateObjectAnimator.start();
        // 计算 TranslationX
        float imageDifTranslationX = Math.abs(angle) / readMaxAngle();
        float currentDifTranslationX = maxDiff * imageDifTranslationX;
        float dragTx = 0;
        if (positive) {
            dragTx += currentDifTranslationX;
        } else {
            dragTx -= currentDifTranslationX;
        }
        float translationX = 0;
        if (translationObjectAnimator != null && translationObjectAnimator.getAnimatedValue() instanceof Float) {
            translationX = (float) translationObjectAnimator.getAnimatedValue();
        }
        translationObjectAnimator = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, translationX, dragTx);
        translationObjectAnimator.setInterpolator(new LinearInterpolator());//匀速
        translationObjectAnimator.setDuration(200);
        translationObjectAnimator.start();
        // 默认
        float rotate1 = 0f;
        if (circleRotateObjectAnimator != null && circleRotateObjectAnimator.getAnimatedValue() instanceof Float) {
            rotate1 = (float) circleRotateObjectAnimator.getAnimatedValue();
        }
        circleRotateObjectAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, rotate1, currentDifCount);
        circleRotateObjectAnimator.setInterpolator(new LinearInterpolator());//匀速
        circleRotateObjectAnimator.setDuration(200);
        circleRotateObjectAnimator.start();
    }
}
