package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import android.view.Gravity
import com.bumptech.glide.Glide
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.DialogImageBinding

/** A dialog ([popup]) of a picture at [image], a line of [text] and a button ([button], closes it unless set). */
open class ImageDialog(activity: Activity, image: String?, text: String?, button: Int) {
    val binding = DialogImageBinding.inflate(activity.layoutInflater)
    val popup = BaseDialog(activity, binding.root, Gravity.CENTER)

    init {
        Glide.with(activity).load(image).into(binding.iv)
        binding.tv.text = text
        binding.btn.setText(button)
        binding.btn.setOnClickListener { popup.dismiss() }
    }
}
