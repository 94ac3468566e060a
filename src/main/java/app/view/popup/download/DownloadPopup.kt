/*
 * Holds the download sheet: a DownloadAdapter in a four-column grid and a text view for remaining
 * downloads. Its parts are public so that the details screen can fill and show them.
 */
package app.view.popup.download

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.PopupDownloadBinding

/** The chapters to download, with the downloads left. */
class DownloadPopup(activity: Activity) {
    val binding = PopupDownloadBinding.inflate(activity.layoutInflater)
    val adapter = DownloadAdapter(activity)
    /**
     * This view is exposed so the screen can write the remaining download count into it.
     */
    val countView: TextView? = binding.tvRemain
    val dialog: Dialog? = BaseDialog(activity, binding.root, Gravity.BOTTOM)

    init {
        // Chapters are laid out four per row.
        binding.rvChapter.layoutManager = GridLayoutManager(activity, 4)
        binding.rvChapter.adapter = adapter
    }
}
