/*
 * Binds each Task.Item to a row with its name and a completion line through BaseBindingAdapter.
 * The completion text is chosen from two string resources, and the rows set no click handling.
 */
package app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemMyFragmentBinding
import com.zalnorio.comic.mvvm.model.bean.Task

/** The user's tasks: name, done or not. */
class TaskAdapter(context: Context) : BaseBindingAdapter<ItemMyFragmentBinding, Task.Item>(context) {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemMyFragmentBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Wraps an already inflated row view in its binding, as the base adapter requires.
     */
    override fun bindView(view: View) = ItemMyFragmentBinding.bind(view)

    override fun bindData(binding: ItemMyFragmentBinding, data: Task.Item, position: Int) {
        binding.tvName.text = data.getName()
        // Only complete_status 1 counts as done. Any other value, 0 included, shows the not-done
        // text.
        binding.tvSubTitle.setText(if (data.getComplete_status() == 1) R.string.task_done else R.string.task_not_done)
    }
}
