/*
 * Shows a comic's chapter list through BaseBindingAdapter. It keeps readFlags, a list parallel to
 * items, so the row at currentIndex is drawn in the link colour. The optional "more" row uses its
 * own view type and holder that the base adapter never binds. Call setList before setCurrent so
 * that readFlags has one entry per chapter.
 */
package app.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemComicCatalogBinding
import com.zalnorio.comic.databinding.ItemComicCatalogMoreBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterList

/**
 * Chapters, the one read last marked, locked ones with a lock; with [withMore] a "more" item
 * follows them.
 */
class CatalogAdapter(activity: Activity, private val withMore: Boolean = true) :
    BaseBindingAdapter<ItemComicCatalogBinding, ChapterList>(activity) {

    interface OnMoreClickListener {
        fun onMoreClick(view: View, binding: ItemComicCatalogMoreBinding)
    }

    /**
     * Hears taps on the trailing "more" row, if one is set.
     */
    var onMoreClickListener: OnMoreClickListener? = null
    /**
     * The index of the chapter marked as read, or -1 when none is marked.
     */
    var currentIndex = -1
    /**
     * Holds one flag per item. Only setList sizes it, and bindData reads it at every bound
     * position.
     */
    var readFlags = mutableListOf<Boolean>()

    override fun setList(list: List<ChapterList>?) {
        // The flags are rebuilt at the new list's size and all cleared. A null list gives an empty
        // list of flags.
        readFlags = MutableList(list?.size ?: 0) { false }
        currentIndex = -1
        super.setList(list)
    }

    /** Marks [index] as the chapter read last. */
    fun setCurrent(index: Int) {
        // Clears the previous mark only if it is still in range. The new index must be a valid
        // item index, or the writes below throw.
        if (currentIndex in readFlags.indices) readFlags[currentIndex] = false
        readFlags[index] = true
        // The chapter bean is also marked as read, so the mark is kept in the data as well as in
        // readFlags.
        items[index].set_read(1)
        currentIndex = index
        notifyDataSetChanged()
    }

    /**
     * With withMore set and chapters present, one extra position follows them. For example, 3
     * chapters give a count of 4, and position 3 is the "more" row. An empty list shows no "more"
     * row.
     */
    override fun getItemCount() = if (withMore && items.isNotEmpty()) items.size + 1 else items.size

    /**
     * Positions past the last chapter get view type 1, the "more" row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) return super.onCreateViewHolder(parent, viewType)
        val more = ItemComicCatalogMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The click handler passes the "more" binding along, so the listener can change that row.
        more.root.setOnClickListener { onMoreClickListener?.onMoreClick(it, more) }
        return object : RecyclerView.ViewHolder(more.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The "more" row is skipped here, because the base binding path expects a chapter at each
        // position.
        if (position < items.size) super.onBindViewHolder(holder, position)
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemComicCatalogBinding.inflate(inflater, parent, attachToRoot)

    override fun bindView(view: View) = ItemComicCatalogBinding.bind(view)

    override fun bindData(binding: ItemComicCatalogBinding, data: ChapterList, position: Int) {
        Glide.with(context).load(data.getChapter_thumb()).placeholder(R.mipmap.pic_default_cover).into(binding.ivThumb)
        binding.tvTitle.text = data.getTitle()
        // Chapters flagged in readFlags take the link colour, and all others stay black.
        binding.tvTitle.setTextColor(ContextCompat.getColor(context, if (readFlags[position]) R.color.c_link else R.color.text_black))
        // The lock shows only when status is 1 and is_buy is 0.
        binding.tvLock.visibility = if (data.getStatus() == 1 && data.getIs_buy() == 0) View.VISIBLE else View.GONE
        bindItemClick(binding.root, binding, data, position)
    }
}
