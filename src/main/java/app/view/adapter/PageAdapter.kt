/*
 * Binds each ComicImage of a chapter to a page row. Glide decodes the image's url as a Bitmap and
 * hands it to a ScaledBitmapTarget built around the row's root view.
 */
package app.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.databinding.ItemComicPageBinding
import com.zalnorio.comic.mvvm.model.bean.ComicImage

/** A chapter's pages, each as wide as the content and as high as its proportions make it. */
class PageAdapter(activity: Activity) : BaseBindingAdapter<ItemComicPageBinding, ComicImage>(activity) {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemComicPageBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Wraps an already inflated row view in its binding, as the base adapter requires.
     */
    override fun bindView(view: View) = ItemComicPageBinding.bind(view)

    override fun bindData(binding: ItemComicPageBinding, data: ComicImage, position: Int) {
        // asBitmap makes Glide deliver a decoded Bitmap, not a Drawable, to the target wrapping
        // the row's root view.
        Glide.with(context).asBitmap().load(data.url).into(ScaledBitmapTarget(binding.root))
    }
}
