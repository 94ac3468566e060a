package app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.databinding.ItemHomeUpdateBinding
import com.zalnorio.comic.mvvm.model.bean.HomeUpdateBean

/** A grid of comic covers, each with the comic's name and one line under it. */
abstract class CoverAdapter<T>(context: Context) : BaseBindingAdapter<ItemHomeUpdateBinding, T>(context) {

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
        ItemHomeUpdateBinding.inflate(inflater, parent, attachToRoot)

    override fun bindView(view: View) = ItemHomeUpdateBinding.bind(view)

    protected fun show(binding: ItemHomeUpdateBinding, cover: String?, name: String?, line: String?) {
        Glide.with(context).load(cover).into(binding.ivCover)
        binding.tvName.text = name
        binding.tvInfo.text = line
    }
}

/** The updates grid: each updated chapter's comic; a click is an item click. */
class HomeUpdateAdapter(context: Context) : CoverAdapter<HomeUpdateBean>(context) {

    override fun bindData(binding: ItemHomeUpdateBinding, data: HomeUpdateBean, position: Int) {
        show(binding, data.cover, data.name, data.chapterName)
        bindItemClick(binding.root, binding, data, position)
    }
}
