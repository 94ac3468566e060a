/*
 * Binds each Comic to a like-list row through BaseBindingAdapter. Glide loads the cover, the title
 * is set, and a tap on the row goes to the base adapter's item click.
 */
package app.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemComicLikeBinding
import com.zalnorio.comic.mvvm.model.bean.Comic

/** Comics the user may like: cover and title. */
class LikeAdapter(activity: Activity) : BaseBindingAdapter<ItemComicLikeBinding, Comic>(activity) {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemComicLikeBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Wraps an already inflated row view in its binding, as the base adapter requires.
     */
    override fun bindView(view: View) = ItemComicLikeBinding.bind(view)

    override fun bindData(binding: ItemComicLikeBinding, data: Comic, position: Int) {
        // The default cover stays in place until the image arrives. It also stays if the comic has
        // no thumbnail URL.
        Glide.with(context).load(data.getvThumb()).placeholder(R.mipmap.pic_default_cover).into(binding.ivCover)
        binding.tvTitle.text = data.getTitle()
        // The whole row, not only the cover, is the click target. The base adapter receives its
        // binding, data and position.
        bindItemClick(binding.root, binding, data, position)
    }
}
