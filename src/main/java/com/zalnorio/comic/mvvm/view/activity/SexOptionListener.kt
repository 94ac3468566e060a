package com.zalnorio.comic.mvvm.view.activity

import android.view.View
import android.widget.TextView
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.R

/** An option of the sex sheet: sets the user's [sex] (1 male, 2 female), shows it, saves it. */
class SexOptionListener(
    private val sex: Int,
    private val activity: SetUpEditActivity,
    private val dialog: BaseDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.userInfo?.let {
            it.sex = sex
            activity.findViewById<TextView>(R.id.tv_sex)!!.text = (v as TextView).text
            activity.viewModel.updateSex(sex)
        }
        dialog.dismiss()
    }
}
