/*
 * Renders recommend sections as a title over a nested grid of covers. RecommendHolder sets a
 * GridLayoutManager with the given column count, lets the first item span headSpan columns, and
 * fills a BookAdapter with shown(). The numbered style classes differ only in columns and head
 * span, while RecommendStyle7Holder shows three books and rotates the section's book list on each
 * tap of its more button. Cover clicks go through openDetails, which starts the details screen
 * with the comic id as a string extra.
 */
package app.home.adapter.holder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.home.adapter.CoverAdapter
import com.shulin.tools.base.BaseHolder
import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.databinding.ItemHomeUpdateBinding
import com.zalnorio.comic.databinding.ItemRecommendSectionBinding
import com.zalnorio.comic.mvvm.model.bean.Recommend
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** A recommend section: its title over its comics in a grid of [columns], the first one [headSpan] columns wide. */
open class RecommendHolder(recommend: Recommend, private val columns: Int, private val headSpan: Int = 1) :
    BaseHolder<ItemRecommendSectionBinding, Recommend>(recommend) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) = ItemRecommendSectionBinding.inflate(inflater, parent, false)

    override fun bind(context: Context) {
        binding.tvTitle.text = data.title
        // With nested scrolling off, the inner grid leaves scrolling to the outer list.
        binding.rv.isNestedScrollingEnabled = false
        binding.rv.layoutManager = GridLayoutManager(context, columns).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Style 5 (3 columns, head span 3) puts the first comic on a full row of its own,
                // then three per row.
                override fun getSpanSize(position: Int) = if (position == 0) headSpan else 1
            }
        }
        // A new adapter is made on every bind, so rebinding replaces the whole grid.
        binding.rv.adapter = BookAdapter(context).apply { setList(shown()) }
    }

    /** The comics shown. */
    protected open fun shown(): List<Recommend.Book> = data.books
}

class RecommendStyle1Holder(recommend: Recommend) : RecommendHolder(recommend, 3)
class RecommendStyle2Holder(recommend: Recommend) : RecommendHolder(recommend, 2)
class RecommendStyle3Holder(recommend: Recommend) : RecommendHolder(recommend, 1)
class RecommendStyle4Holder(recommend: Recommend) : RecommendHolder(recommend, 4)
class RecommendStyle5Holder(recommend: Recommend) : RecommendHolder(recommend, 3, 3)
class RecommendStyle8Holder(recommend: Recommend) : RecommendHolder(recommend, 2, 2)

/** Three comics at a time: "换一换" moves the next three to the front of its own copy of the section. */
class RecommendStyle7Holder(recommend: Recommend) : RecommendHolder(recommend, 3) {

    /**
     * With fewer than three books, all of them show.
     */
    override fun shown() = data.books.take(3)

    override fun bind(context: Context) {
        super.bind(context)
        binding.tvMore.visibility = View.VISIBLE
        binding.tvMore.setOnClickListener {
            // Books [a,b,c,d,e] become [d,e,a,b,c], so the next three lead; with three or fewer
            // books drop(3) is empty and the order stays.
            data.books = data.books.drop(3) + data.books.take(3)
            // Binding again rebuilds the grid from the new order and sets this click listener
            // anew.
            bind(context)
        }
    }
}

private class BookAdapter(context: Context) : CoverAdapter<Recommend.Book>(context) {
    override fun bindData(binding: ItemHomeUpdateBinding, data: Recommend.Book, position: Int) {
        show(binding, data.cover, data.name, data.author)
        // A tap opens the comic by its numeric id rather than going through an item click
        // callback.
        binding.root.setOnClickListener { openDetails(data.id) }
    }
}

/** Opens the details of the comic [id], as the details' own like list does. */
fun openDetails(id: Int) = Navigator.start(ComicDetailsActivity::class.java, Bundle().apply { putString("id", id.toString()) })
