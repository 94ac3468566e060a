/*
 * Adapts a list of self-rendering holders to a RecyclerView: each holder supplies its view type,
 * creates its view and binds itself. setHolders copies the list and redraws every item.
 */
package app.home.ui

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.shulin.tools.base.BaseHolder

/** The recommend list: each holder is one item and makes its own view. */
class RecommendAdapter(private val fragment: Fragment, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var holders: List<BaseHolder<*, *>> = emptyList()

    fun setHolders(holders: List<BaseHolder<*, *>>) {
        // The copy means later changes to the caller's list are not seen until the next
        // setHolders.
        this.holders = holders.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = holders.size

    override fun getItemViewType(position: Int) = holders[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(holders.first { it.viewType == viewType }.createView(fragment.layoutInflater, parent)) {}

    /**
     * The holder at the position binds itself; the ViewHolder passed in is not used.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holders[position].bind(context)
}
