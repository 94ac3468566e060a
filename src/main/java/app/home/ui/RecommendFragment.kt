/*
 * Shows the home recommendation list: a banner row and a click row stay at the top, followed by
 * one row per recommendation picked by its styleType and a closing text row. initView restores
 * banners and recommendations cached through SpUtils, attaches the adapter and adds the two fixed
 * rows. setListeners then requests fresh data and builds rows from whatever recommendations are
 * already held. The view model answers through onBannerLoaded and onRecommendLoaded, which keep
 * and re-cache the data. Scrolling moves the backdrop view bbv along with the banner and starts or
 * stops the banner's auto-scroll, while a user-info change refreshes row 1 and reloads.
 */
package app.home.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.RecommendModel
import app.contract.RecommendView
import com.zalnorio.comic.databinding.FragmentHomeRecommendV1Binding
import com.zalnorio.comic.config.AppState
import app.home.adapter.holder.BannerHolder
import app.home.adapter.holder.ClickHolder
import app.home.adapter.holder.RecommendStyle1Holder
import app.home.adapter.holder.RecommendStyle2Holder
import app.home.adapter.holder.RecommendStyle3Holder
import app.home.adapter.holder.RecommendStyle4Holder
import app.home.adapter.holder.RecommendStyle5Holder
import app.home.adapter.holder.RecommendStyle7Holder
import app.home.adapter.holder.RecommendStyle8Holder
import app.home.adapter.holder.TextHolder
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import app.viewmodel.RecommendViewModel
import com.bytedance.applog.AppLog
import com.google.gson.reflect.TypeToken
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.BannerInfo
import com.zalnorio.comic.mvvm.model.bean.Recommend
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.base.BaseHolder
import com.shulin.tools.base.ViewModels
import com.shulin.tools.event.Event
import com.shulin.tools.utils.SpUtils
import com.shulin.tools.utils.GsonUtils
import java.util.LinkedHashMap

class RecommendFragment : BaseFragment(), RecommendView {
    val viewModel: RecommendModel by lazy { ViewModels.get(this, RecommendViewModel::class.java) }

    override fun createBinding() = FragmentHomeRecommendV1Binding.inflate(layoutInflater)

    private val binding: FragmentHomeRecommendV1Binding get() = requireBinding() as FragmentHomeRecommendV1Binding

    private var userInfo: UserInfo? = null

    /**
     * 滚动事件回调
     */
    var scrollCallback: ((Int,Int)->Unit)? = null

    /**
     * 推荐数据
     */
    private var recommends: List<Recommend>? = null

    /**
     * banner数据
     */
    private var banners: List<BannerInfo>? = null

    /**
     * adapter
     */
    private val adapter by lazy { RecommendAdapter(this, safeContext()) }

    /**
     * Rows handed to the adapter, in display order; the banner and click holders are added once in
     * initView and survive every buildItems call.
     */
    private val holderList = mutableListOf<BaseHolder<*, *>>()

    /**
     * banner占位item
     */
    private val bannerHolder by lazy { BannerHolder(safeActivity(), banners).apply { backdropView = this@RecommendFragment.binding.bbv } }

    /**
     * 点击数据占位item
     */
    private val clickHolder by lazy { ClickHolder("recommendClick") }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Rebuilds every row below the fixed ones. Does nothing while recommends is null; an empty
     * list still adds the text row. Example: holderList [Banner, Click, Style1, Text] with
     * recommends styled [2, 6] becomes [Banner, Click, Style2, Text], because style 6 and any
     * other unlisted styleType produce no row.
     */
    fun buildItems() {
        recommends?.let {
            val items = mutableListOf<BaseHolder<*, *>>()
            for (recommend in it) {
                when (recommend.styleType) {
                    1 -> items.add(RecommendStyle1Holder(recommend))
                    2 -> items.add(RecommendStyle2Holder(recommend))
                    3 -> items.add(RecommendStyle3Holder(recommend))
                    4 -> items.add(RecommendStyle4Holder(recommend))
                    5 -> items.add(RecommendStyle5Holder(recommend))
                    // Style 7 gets the result of GsonUtils.copy instead of the list element
                    // itself.
                    7 -> items.add(RecommendStyle7Holder(GsonUtils.copy(recommend, Recommend::class.java)))
                    8 -> items.add(RecommendStyle8Holder(recommend))
                }
            }
            items.add(TextHolder(getString(R.string.home_recommend_ad)?.let { TextConverter.convert(it, "lf") } ?: "", 0))
            // Collects the old rows first and removes them afterwards, since removing from
            // holderList while iterating it would break the iteration.
            val list = mutableListOf<BaseHolder<*, *>>()
            this.holderList.forEach {
                if (it !is BannerHolder && it !is ClickHolder) list.add(it)
            }
            list.forEach { this.holderList.remove(it) }
            this.holderList.addAll(items)
            adapter.setHolders(this.holderList)
        }
    }

    fun loadData() {
        viewModel.loadBanner(1, AppState.loveType)
        viewModel.loadRecommend(1, AppState.loveType)
    }

    /**
     * Needs code 200 and non-null data; otherwise only bean.msg is shown. The banner row stays in
     * holderList, so updating its holder is enough and no rebuild happens.
     */
    override fun onBannerLoaded(bean: Bean<List<BannerInfo>>) {
        if (bean.code == 200 && bean.data != null) {
            this.banners = bean.data
            bannerHolder.banners = banners
            SpUtils.putObject(context!!, RecommendFragment::class.java.name + "banner", banners)
        } else {
            TipUtils.showMessage(bean.msg)
        }
    }

    /**
     * A failed or empty response is ignored silently, leaving the cached rows on screen.
     */
    override fun onRecommendLoaded(bean: Bean<List<Recommend>>) {
        if (bean.code == 200 && bean.data != null) {
            recommends = bean.data
            // 取第一条推荐的abTest字段上报推荐页展示事件
            recommends?.let {
                it.getOrNull(0)?.let {
                    val abTest = it.abTest
                    if (abTest != null) {
                        val map = LinkedHashMap<String, Any>()
                        map["recommendShow"] = abTest
                        val obj = JSONObject(map as Map<*, *>)
                        GsonUtils.toJson(obj)
                        AppLog.onEventV3("PageShow", obj)
                    }
                }
            }


            // Rows are rebuilt before caching, so the screen updates even when context is already
            // gone and the cache write is skipped.
            buildItems()
            context?.let { SpUtils.putObject(it, RecommendFragment::class.java.name + "recommend", recommends) }
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onClick(v: View) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    private class RecommendTypeToken : TypeToken<List<Recommend>>()

    private class BannerTypeToken : TypeToken<List<BannerInfo>>()

    override fun initView() {

        userInfo = AppState.userInfo

        /**
         * userInfo is seeded from AppState above, so an emission equal to the current user neither
         * reloads nor redraws. Index 1 is the click row, second in holderList; the itemCount check
         * keeps it from notifying a row that does not exist.
         */
        AppState.userInfoLiveData.observe(this, Observer {
            val data = it.data
            if (userInfo != data) {
                userInfo = it.data
                clickHolder.updateUserInfo(userInfo)
                if (adapter.itemCount > 1)
                    adapter.notifyItemChanged(1)
                loadData()
            }
        })

        // 加载缓存数据
        banners = SpUtils.getObject(
            safeContext(),
            RecommendFragment::class.java.name + "banner",
            BannerTypeToken()
        )

        recommends = SpUtils.getObject(
            safeContext(),
            RecommendFragment::class.java.name + "recommend",
            RecommendTypeToken()
        )


        with(binding.rv) {
            layoutManager = LinearLayoutManager(safeContext(), RecyclerView.VERTICAL, false)
            adapter = this@RecommendFragment.adapter
        }

        holderList.add(bannerHolder)
        holderList.add(clickHolder)

        adapter.setHolders(holderList)

    }

    override fun setListeners() {
        binding.sl.isRefreshEnabled = true
        binding.sl.setOnRefreshLoadMoreListener(object : SpringLayout.OnRefreshLoadMoreListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                loadData()
            }
        })

        binding.sl.setOnOutOfBoundsListener(OverscrollListener())

        // Running scroll distance kept across callbacks; it is clamped to the banner's height only
        // while the banner is the first visible row.
        var offset = 0
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val pos =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                offset += dy
                // Example: banner height 300, two scrolls of dy 120 give offset 240 and bbv moves
                // up 240; another dy 100 gives 340, clamped to 300, so the backdrop never moves
                // past the banner.
                if (holderList.getOrNull(pos) is BannerHolder) {
                    val header = holderList[pos].binding
                    val height = header.root.height
                    if (offset < 0) offset = 0
                    if (offset > height) offset = height
                    binding.bbv.translationY = -offset.toFloat()
                }
                // Called on every scroll, whichever row is first visible, with the backdrop height
                // and the current offset.
                scrollCallback?.invoke(binding.bbv.height, offset)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Auto-scroll runs only while the banner is the first visible row once scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val pos =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (holderList.getOrNull(pos) is BannerHolder) {
                        bannerHolder.startAutoScroll()
                    } else {
                        bannerHolder.stopAutoScroll()
                    }
                }
            }
        })

        // buildItems here uses recommendations restored from cache, so rows show before the
        // network answers; they keep the fixed rows only when initView has already added them.
        loadData()
        buildItems()
    }

    /**
     * 越界事件 发送越界距离
     */
    private class OverscrollListener : SpringLayout.OnOutOfBoundsListener {
        /**
         * Only zero or positive overscroll is posted, as Event(125, overscroll) on the default
         * EventBus.
         */
        override fun onOutOfBounds(overscroll: Float) {
            if (overscroll >= 0) {
                EventBus.getDefault().post(Event(125, overscroll))
            }
        }
    }
}
