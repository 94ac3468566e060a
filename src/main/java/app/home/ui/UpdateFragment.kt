/*
 * Shows updated comics in a three-column grid with pull-to-refresh and load-more, fetched 30 at a
 * time. initView shows the first page cached in SpUtils, requests page 1 and pushes the list below
 * the status bar and a 46dp bar. page is shared between calls: loadPage sets it to 1, onLoadMore
 * raises it before requesting, and onUpdatesLoaded reads it to choose between replacing and
 * appending. Tapping an item posts its cover bitmap and screen position, then opens the reader for
 * that book and chapter.
 */
package app.home.ui

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import app.contract.UpdateModel
import app.contract.UpdateView
import com.zalnorio.comic.databinding.FragmentHomeUpdateBinding
import com.zalnorio.comic.databinding.ItemHomeUpdateBinding
import app.home.adapter.HomeUpdateAdapter
import app.viewmodel.UpdateViewModel
import com.google.gson.reflect.TypeToken
import com.zalnorio.comic.data.event.OpenBookEvent
import com.zalnorio.comic.mvvm.model.bean.HomeUpdateBean
import com.zalnorio.comic.mvvm.view.activity.ComicReadActivityV2
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import org.greenrobot.eventbus.EventBus
import com.shulin.tools.base.BaseBindingAdapter
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.base.ViewModels
import com.shulin.tools.event.Event
import com.shulin.tools.utils.Navigator
import com.shulin.tools.utils.SpUtils

class UpdateFragment : BaseFragment(), UpdateView {

    private val viewModel: UpdateModel by lazy { ViewModels.get(this, UpdateViewModel::class.java) }

    /**
     * Last page requested; 0 until loadPage first runs.
     */
    private var page = 0

    private var updates: List<HomeUpdateBean>? = null

    private val adapter: HomeUpdateAdapter by lazy { HomeUpdateAdapter(safeContext()) }


    override fun createBinding() = FragmentHomeUpdateBinding.inflate(layoutInflater)

    private val binding: FragmentHomeUpdateBinding get() = requireBinding() as FragmentHomeUpdateBinding

    override fun initView() {

        this.updates = SpUtils.getObject(
            safeContext(),
            UpdateFragment::class.java.name + "comicList",
            UpdateTypeToken()
        )

        with(binding.rv) {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = this@UpdateFragment.adapter
        }

        // Cached data is shown at once; loadPage then replaces it when page 1 arrives.
        updates?.apply {
            adapter.setList(this)
        }

        loadPage()

        // 列表顶部留出状态栏和标题栏的高度
        val context = safeContext()
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Stays -1 when the platform has no such dimension. Example: a 72px status bar at density
        // 3 gives 72 + 138 = 210px; without the resource it gives -1 + 138 = 137px, and toInt
        // drops any fraction.
        var statusBarHeight = -1f
        if (resourceId > 0) statusBarHeight = resources.getDimensionPixelSize(resourceId).toFloat()
        val topMargin = statusBarHeight + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            46f, Resources.getSystem().displayMetrics
        )
        val params = binding.sl.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, topMargin.toInt(), 0, 0)
        binding.sl.layoutParams = params
    }

    fun loadPage() {
        page = 1
        viewModel.loadUpdates(
            page,
            30
        )
    }


    override fun setListeners() {
        with(binding.sl) {
            isLoadMoreEnabled = true
            isRefreshEnabled = true
            setFlingLoadMoreEnable(true)
            setOnOutOfBoundsListener(OverscrollListener())
            setOnRefreshLoadMoreListener(object : SpringLayout.OnRefreshLoadMoreListener {
                override fun onLoadMore() {
                    // page rises before the request, so the response sees the new value and
                    // appends.
                    page++
                    viewModel.loadUpdates(page, 30)
                }

                override fun onRefresh() {
                    loadPage()
                }
            })
        }
        adapter.onItemClickListener = ItemClickListener()
    }

    /**
     * 更新数据回调
     */
    override fun onUpdatesLoaded(bean: Bean<List<HomeUpdateBean>>) {
        // Non-200 codes and null data are ignored. Only page 1 replaces the list and is cached, so
        // the cache always holds just the first page.
        if (bean.code == 200) {
            val datas = bean.data
            if (datas != null) {
                if (page == 1) {
                    adapter.setList(datas)
                    SpUtils.putObject(
                        safeContext(),
                        UpdateFragment::class.java.name + "comicList",
                        datas
                    )
                } else {
                    adapter.addList(datas)
                }

            }
        }
    }

    override fun onError(e: Throwable) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    /**
     * item点击事件
     */
    private class ItemClickListener : BaseBindingAdapter.OnItemClickListener<ItemHomeUpdateBinding, HomeUpdateBean> {
        override fun onItemClick(itemView: View?, binding: ItemHomeUpdateBinding, data: HomeUpdateBean, position: Int) {
            // getLocationOnScreen fills the array with x then y of the cover, sent with its bitmap
            // so a receiver can start from the cover's place.
            val location = IntArray(2).also { binding.ivCover.getLocationOnScreen(it) }
            EventBus.getDefault().post(OpenBookEvent(binding.ivCover.drawToBitmap(), location[0].toFloat(), location[1].toFloat()))
            val bundle = Bundle()
            // Both ids are passed to the reader as strings.
            bundle.putString("comicId", data.bookId.toString())
            bundle.putString("chapterId", data.chapterId.toString())
            Navigator.start(ComicReadActivityV2::class.java, bundle)
        }
    }

    private class UpdateTypeToken : TypeToken<List<HomeUpdateBean>>()

    /**
     * 越界事件 发送越界距离
     */
    private class OverscrollListener : SpringLayout.OnOutOfBoundsListener {
        override fun onOutOfBounds(overscroll: Float) {
            // Same rule as the recommendation list: only zero or positive overscroll posts
            // Event(125, overscroll).
            if (overscroll >= 0) {
                EventBus.getDefault().post(Event(125, overscroll))
            }
        }
    }

    override fun onClick(view: View?) {
    }
}
