/*
 * Shows a floating voucher badge that counts down to the voucher's endTime and then hides itself.
 * startCountDown first cancels any running timer, so only one counts at a time. The close button
 * hides the view and stops the timer before its callback runs, so a closed badge never ticks
 * again.
 */
package com.zalnorio.comic.mvvm.view.widget

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalnorio.comic.databinding.ViewCouponBinding
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** The floating voucher: its icon, the time it has left (counting down each second) and a close button. */
class CouponView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = ViewCouponBinding.inflate(LayoutInflater.from(context), this, true)
    private var timer: CountDownTimer? = null

    fun startCountDown(activity: Activity, voucher: VoucherDetail) {
        stopCountDown()
        // Time left is endTime minus now; an endTime already past gives zero or less, and the
        // timer then finishes at once.
        timer = object : CountDownTimer(voucher.endTime - System.currentTimeMillis(), 1000) {
            override fun onTick(left: Long) {
                val s = left / 1000
                // Hours are not capped: 90061000 ms left shows 25:01:01.
                binding.tvTime.text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
            }

            override fun onFinish() {
                if (!activity.isFinishing) visibility = GONE
            }
        }.start()
    }

    fun stopCountDown() {
        timer?.cancel()
        timer = null
    }

    fun setClickIcon(click: () -> Unit) = binding.ivIcon.setOnClickListener { click() }

    fun setClickClose(click: () -> Unit) = binding.ivClose.setOnClickListener {
        visibility = GONE
        stopCountDown()
        click()
    }
}
