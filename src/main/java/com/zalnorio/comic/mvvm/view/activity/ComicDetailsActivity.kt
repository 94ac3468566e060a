/*
 * Runs the comic details screen as a chain of view-model callbacks: refreshDetails asks for comic
 * details, onComicDetails asks for the chapter list, onChapterList builds the catalog, popups and
 * reading record and then asks for comments, and onCommentList asks for the like list while the
 * like grid is still empty. Fields such as comic, chapterLists, currentChapterIndex, chapterPopup
 * and userInfo carry state between these callbacks, and AppState holds counters shared with other
 * screens. Downloads flow from onDownloadInfo through updateDownloadCount to onChapterDetails,
 * which writes the queue to the database and starts DownloadService. EventBus events and onClick
 * update follow, purchase and comment-like state in place.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.contract.ComicDetailsView
import app.contract.CommentListView
import app.contract.FollowView
import app.contract.IComicDetailsViewModel
import app.contract.ICommentListViewModel
import app.contract.IFollowViewModel
import app.contract.ILikeViewModel
import app.contract.LikeView
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.ActivityComicDetailsBinding
import com.zalnorio.comic.databinding.DialogLoginBinding
import com.zalnorio.comic.databinding.ItemComicCatalogBinding
import com.zalnorio.comic.databinding.ItemComicCatalogMoreBinding
import com.zalnorio.comic.databinding.ItemComicLikeBinding
import com.zalnorio.comic.data.db.DbManager
import app.view.adapter.CatalogAdapter
import app.view.adapter.CommentItemAdapter
import app.view.adapter.LikeAdapter
import app.view.keyboard.KeyboardObserver
import app.view.listener.ChapterClickListener
import app.view.listener.DetailsPopupCallback
import app.view.listener.DownloadChapterClickListener
import app.view.listener.FeedAdCallback
import app.view.listener.FullScreenAdCallback
import app.view.listener.LoginClickListener
import app.view.listener.LoginDialogListener
import app.view.listener.UnfollowConfirmListener
import app.view.popup.ChapterListPopup
import app.view.popup.SharePopup
import app.view.popup.UnfollowPopup
import app.view.popup.download.DownloadPopup
import app.view.popup.download.VipDownloadPopup
import app.view.utils.AdHelper
import app.view.utils.AdSwitch
import app.view.utils.FullScreenAdListener
import com.zalnorio.comic.mvvm.view.utils.LoginHelper
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.mvvm.view.utils.AppUtils
import com.zalnorio.comic.mvvm.contract.FinishTaskModel
import com.zalnorio.comic.mvvm.contract.FinishTaskView
import com.zalnorio.comic.mvvm.view.viewmodel.FinishTaskViewModel
import app.viewmodel.ComicDetailsViewModel
import app.viewmodel.CommentListViewModel
import app.viewmodel.FollowViewModel
import app.viewmodel.LikeViewModel

import cn.zalretro.adsuyi.ad.ADSuyiFullScreenVodAd

import com.bumptech.glide.Glide
import com.bytedance.applog.AppLog
import com.google.gson.reflect.TypeToken
import com.zalnorio.comic.R
import com.zalnorio.comic.app.App
import com.zalnorio.comic.mvvm.model.bean.AdGroup
import com.zalnorio.comic.mvvm.model.bean.ChapterDetails
import com.zalnorio.comic.mvvm.model.bean.ChapterList
import com.zalnorio.comic.mvvm.model.bean.Comic
import com.zalnorio.comic.mvvm.model.bean.FinishTaskBean
import com.zalnorio.comic.mvvm.model.bean.Task
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.comment.Comment
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList
import com.zalnorio.comic.mvvm.model.bean.download.ComicDownloadBean
import com.zalnorio.comic.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.zalnorio.comic.mvvm.model.bean.dto.DtoComicHistory
import com.zalnorio.comic.mvvm.model.bean.dto.DtoComicHistoryDao
import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicBean
import com.zalnorio.comic.mvvm.view.utils.download.DownloadService
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.BaseBindingAdapter
import com.shulin.tools.base.ViewModels
import com.shulin.tools.event.Event
import tools.utils.ClickUtils
import com.shulin.tools.utils.GsonUtils
import com.shulin.tools.utils.Navigator
import com.shulin.tools.utils.SpUtils
import com.shulin.tools.utils.ToastUtils
import tools.utils.VibrateUtils
import com.shulin.tools.widget.BaseDialog
import tools.widget.tag.TagItem

/**
 * Implements the five view contracts so the view models created in initView can deliver their
 * results straight into the on... callbacks below.
 */
class ComicDetailsActivity : BaseActivity(), ComicDetailsView, FollowView, LikeView,
    CommentListView, FinishTaskView {
    /**
     * Casts whatever the base class holds, which is the binding returned by createBinding, so
     * every access goes through that single inflated layout.
     */
    private val binding get() = getBinding() as ActivityComicDetailsBinding
    /**
     * Decides the branch in onChapterDetails: when null a new queue row is built and inserted,
     * otherwise the chapter is appended to this queue and the row is updated.
     */
    var comicDownloadQueueBean: ComicDownloadQueueBean? = null
    /**
     * The chapter whose work id and chapter id the download path uses, read by updateDownloadCount
     * to request details and by onChapterDetails to fill the queue and the service intent.
     */
    var chapterList: ChapterList? = null
    /**
     * Icon that updateDownloadCount switches to another image once a chapter download is
     * requested.
     */
    var downloadIcon: ImageView? = null

    /**
     * Null means no logged-in user; set on each user-info emission, and checked before locked
     * chapters, following, commenting and downloading.
     */
    var userInfo: UserInfo? = null
    /**
     * Assigned in initView; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detailsViewModel: IComicDetailsViewModel
    lateinit var likeViewModel: ILikeViewModel
    lateinit var followViewModel: IFollowViewModel
    lateinit var commentListViewModel: ICommentListViewModel

    /**
     * Created in initView and given their click listeners in bindListeners, so bindListeners only
     * wires them if initView has already run.
     */
    var catalogAdapter: CatalogAdapter? = null
    var commentAdapter: CommentItemAdapter? = null
    var likeAdapter: LikeAdapter? = null

    /**
     * Rebuilt in onChapterList on every chapter-list response; a non-null value is used elsewhere
     * as the sign that chapters have loaded, and restoreReadingProgress and the purchase event
     * rely on its indexOf lookup.
     */
    var chapterPopup: ChapterListPopup? = null
    var downloadPopup: DownloadPopup? = null

    /**
     * Filled from the "id" extra in initView; getString can return null, which is why every use
     * goes through a let.
     */
    var comicId: String? = ""

    var comic: Comic? = null
    /**
     * The full decoded chapter list; currentChapterIndex indexes into it, and the catalog adapter
     * holds only its first ten entries in the same order.
     */
    var chapterLists: List<ChapterList>? = null
    var currentChapterIndex = 0

    var sharePopup: SharePopup? = null

    /**
     * Mirrors the soft keyboard as reported by KeyboardObserver; the root touch listener reads it
     * to close the keyboard on the next tap.
     */
    var commentFocused = false

    /**
     * Holds the trimmed text of the last submitted comment so onCommentPublished can put it back
     * in the field if publishing fails.
     */
    var commentText: String? = null

    var loginDialog: BaseDialog? = null

    var finishTaskViewModel: FinishTaskModel? = null
    /**
     * Remaining downloads shown in the download popup, computed as 50 minus the server's
     * download_num; for example a download_num of 12 leaves 38.
     */
    var remainingDownloads = 50 // 跟踪剩余的下载次数


    /**
     * Builds the login dialog once and reuses it on later calls; showing it only when it is not
     * already visible keeps repeated calls from re-showing the same dialog.
     */
    fun showLoginDialog() {
        if (loginDialog == null) {
            val loginBinding = DialogLoginBinding.inflate(layoutInflater)
            val dialog = BaseDialog(
                this,
                loginBinding.root,
                Gravity.CENTER
            )
            dialog.setListener(LoginDialogListener(this))
            loginDialog = dialog
            loginBinding.btnLogin.setOnClickListener(LoginClickListener(this))
        }
        // After the block above loginDialog is always set, so the non-null assertion holds here.
        if (!loginDialog?.isShowing()!!) {
            loginDialog?.show()
        }
    }

    /**
     * Returns the comment at an adapter position, or null for a negative position; each adapter
     * item is cast to CommentList and unwrapped.
     */
    fun getCommentAt(position: Int): Comment? {
        if (position < 0) return null
        val commentList = commentAdapter?.items?.get(position) as CommentList?
        return commentList?.getComment()
    }

    /**
     * Reads the task list cached in SharedPreferences under "taskList" and asks the server to
     * finish the task with this id only while its complete_status is 0; the reply arrives in
     * onFinishTask. A missing list does nothing, and a duplicated id sends one request per match.
     */
    fun updateTaskStatus(taskId: String) {
        val tasks = SpUtils.getObject(this, "taskList", object : TypeToken<List<Task.Item>>() {})
        if (tasks != null) {
            for (i in tasks.indices) {
                val item = tasks[i]
                if (item.getTask_id() == taskId && item.getComplete_status() == 0) {
                    finishTaskViewModel?.finishTask(taskId)
                }
            }
        }
    }

    override fun initView() {
        // Runs on every user-info emission: it reconsiders the feed ad and the VIP button, redraws
        // the chapter lists so lock state matches the new login, and calls refreshDetails, which
        // starts the whole details load chain.
        AppState.userInfoLiveData.observe(this, Observer<Bean<UserInfo>> { bean ->
            userInfo = bean.getData()
            if (AppUtils.isAdEnabled()) {
                // A feed ad is considered only when this comic has not had one yet and the shared
                // ad counter is not 4; for non-VIP users the id is recorded so later visits to the
                // same comic skip it.
                if (!AppState.adShownComicIds.contains(comicId) && AppState.adCounter != 4) {
                    if (!AppUtils.isVip()) {
                        comicId?.let { AppState.adShownComicIds.add(it) }
                    }
                    // The first qualifying pass only bumps feedAdCount from 0 to 1 and loads
                    // nothing; any later pass, with the count above zero, loads the feed ad.
                    if (AppState.feedAdCount > 0) {
                        AdHelper.load(this@ComicDetailsActivity, 10, FeedAdCallback(this@ComicDetailsActivity))
                    } else {
                        AppState.feedAdCount++
                    }
                }
            } else {
                binding.llAd.visibility = View.GONE
            }

            // The open-VIP button stays visible for guests and for logged-in users who are not
            // VIP.
            if (userInfo != null && AppUtils.isVip()) {
                binding.openVip.visibility = View.GONE
            } else {
                binding.openVip.visibility = View.VISIBLE
            }
            commentAdapter?.user = userInfo
            // Only when chapters have loaded is there anything to redraw; both lists are refreshed
            // because lock state can depend on the user just received.
            if (chapterPopup != null) {
                catalogAdapter?.notifyDataSetChanged()
                chapterPopup?.adapter?.notifyDataSetChanged()
            }
            refreshDetails()
        })
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                comicId = bundle.getString("id")
            }
        }
        // Pushes both top bars below the status bar; statusBarHeight returns -1 when the system
        // dimension cannot be found.
        binding.flTopBlack.setPadding(0, statusBarHeight(this), 0, 0)
        binding.flTopWhite.setPadding(0, statusBarHeight(this), 0, 0)

        catalogAdapter = CatalogAdapter(this)
        // The manager is created vertical and switched to horizontal on the next line, so the
        // catalog scrolls sideways.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvCatalog.setLayoutManager(layoutManager)
        binding.rvCatalog.setAdapter(catalogAdapter)
        // With nested scrolling off, vertical drags inside the lists are left to the outer
        // NestedScrollView and SpringLayout.
        binding.rvCatalog.setNestedScrollingEnabled(false)

        commentAdapter = CommentItemAdapter(this)
        binding.rvComment.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding.rvComment.setAdapter(commentAdapter)
        binding.rvComment.setNestedScrollingEnabled(false)
        // No item animator, so notifyItemChanged after a like or unlike redraws the row without a
        // change animation.
        binding.rvComment.setItemAnimator(null)
        likeAdapter = LikeAdapter(this)
        binding.rvLike.setLayoutManager(GridLayoutManager(this, 3))
        binding.rvLike.setAdapter(likeAdapter)
        binding.rvLike.setNestedScrollingEnabled(false)

        detailsViewModel = ViewModels.get(this, ComicDetailsViewModel::class.java)
        likeViewModel = ViewModels.get(this, LikeViewModel::class.java)
        followViewModel = ViewModels.get(this, FollowViewModel::class.java)
        commentListViewModel = ViewModels.get(this, CommentListViewModel::class.java)
        finishTaskViewModel = ViewModels.get(this, FinishTaskViewModel::class.java)
        sharePopup = SharePopup(this)
        // Posted so it runs after layout; it sets the cover card's top margin to 80dp plus the
        // status bar, for example 80 × 3.0 + 72 = 312px on a density-3 screen.
        binding.ivTop.post(Runnable {
            val lp = binding.cv.getLayoutParams() as ConstraintLayout.LayoutParams
            val statusBar = statusBarHeight(this@ComicDetailsActivity)
            lp.topMargin = (80 * resources.displayMetrics.density).toInt() + statusBar
        })
        // Analytics event with the comic id and the open time formatted as year-month-day
        // hours:minutes:seconds.
        val params: MutableMap<String, Any?> = HashMap()
        params["comicsId"] = comicId
        params["time"] =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
        MobclickAgent.onEventObject(this, "a001", params)

        // A full-screen ad is loaded only when the shared counter equals 3, and then only if ads
        // are enabled or AdSwitch is on.
        if (AppState.adCounter == 3) {
            val callback = FullScreenAdCallback()
            val ad = ADSuyiFullScreenVodAd(this@ComicDetailsActivity)
            if (AppUtils.isAdEnabled() || AdSwitch.enabled) {
                val group = AdGroup()
                ad.setListener(FullScreenAdListener(callback, group, this@ComicDetailsActivity))
                ad.loadAd("YOUR_AD_POS_ID")
            }
        }

        // Each opening by a non-VIP user advances the shared counter, so the checks for 3 here and
        // for 4 in the user-info observer depend on how many detail screens were opened before.
        if (!AppUtils.isVip()) {
            AppState.adCounter++
        }
    }

    override fun createBinding(): ActivityComicDetailsBinding {
        return ActivityComicDetailsBinding.inflate(layoutInflater)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindListeners() {
        // These views all route to onClick below, which dispatches on the view id.
        binding.llMore.setOnClickListener(this)
        binding.llCommentMore.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.ivShare.setOnClickListener(this)
        binding.ivVip.setOnClickListener(this)
        binding.reminder.setOnClickListener(this)
        binding.ivDownload.setOnClickListener(this)
        // Pull-to-refresh reloads the details chain through refreshDetails; load-more is left
        // empty.
        binding.sl.setRefreshEnabled(true)
        //设置刷新加载监听, 在松开后开始处理对应的逻辑
        binding.sl.setOnRefreshLoadMoreListener(object : SpringLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                refreshDetails()
            }

            override fun onLoadMore() {

            }
        })
        //设置越界拉动监听
        binding.sl.setOnOutOfBoundsListener(object : SpringLayout.OnOutOfBoundsListener {
            // Stretches the header image and its overlay while the layout is pulled past its top:
            // scale = offset / height × 4 + 1, so a 250px pull on a 2000px layout gives 1.5.
            override fun onOutOfBounds(offset: Float) {
                if (offset >= 0) {
                    //刷新时显示放大动画
                    val scale =
                        offset / binding.sl.height * 4 + 1
                    binding.ivTop.scaleX = scale
                    binding.ivTop.scaleY = scale
                    binding.vTop.scaleX = scale
                    binding.vTop.scaleY = scale
                }
            }
        })

        binding.scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The fade distance is the top of v minus a 46dp bar and the status bar; alpha1 =
                // scrollY / distance capped at 1, so with a 690px distance a scroll of 345px gives
                // 0.5.
                val offset =
                    binding.v.top - (46 * resources.displayMetrics.density).toInt() - statusBarHeight(
                        this@ComicDetailsActivity
                    )
                var alpha1 = scrollY * 1f / (offset)
                if (alpha1 > 1) alpha1 = 1f

                binding.flTopBlack.alpha = alpha1
                binding.flTopWhite.alpha = 1 - alpha1
                // The status bar style is switched only when it differs from the current one, so
                // scrolling does not call setLightStatusBar on every frame.
                if (alpha1 == 1f) {
                    if (!isLightStatusBar) {
                        setLightStatusBar(true)
                    }
                } else {
                    if (isLightStatusBar) {
                        setLightStatusBar(false)
                    }
                }

                // As the header fades, the cover card shrinks by up to 20% and moves down by half
                // that share of its height, and the info block fades to 20%; at alpha1 0.5 the
                // card is at 0.9 scale.
                val scale = alpha1 * 0.2f
                binding.cv.scaleX = 1 - scale
                binding.cv.scaleY = 1 - scale
                binding.cv.translationY = scale * binding.cv.height / 2f
                binding.cl.alpha = 1 - alpha1 * 0.8f
            }
        })

        catalogAdapter?.onItemClickListener =
            object : BaseBindingAdapter.OnItemClickListener<ItemComicCatalogBinding, ChapterList> {
                override fun onItemClick(
                    view: View?,
                    binding: ItemComicCatalogBinding,
                    data: ChapterList,
                    position: Int
                ) {
                    // A chapter with status 1 needs a logged-in user; otherwise the adapter
                    // position is passed straight to openReader, which works because the catalog
                    // holds the first entries of chapterLists in the same order.
                    if (data.getStatus() == 1 && userInfo == null) {
                        LoginHelper.start(this@ComicDetailsActivity)
                    } else {
                        openReader(position)
                    }
                }
            }

        // The trailing "more" cell of the catalog opens the popup with the full chapter list.
        catalogAdapter?.onMoreClickListener = object : CatalogAdapter.OnMoreClickListener {
            override fun onMoreClick(view: View, binding: ItemComicCatalogMoreBinding) {
                chapterPopup?.show()
            }
        }

        // A recommended comic opens a new instance of this screen with that comic's id in the "id"
        // extra.
        likeAdapter?.onItemClickListener =
            object : BaseBindingAdapter.OnItemClickListener<ItemComicLikeBinding, Comic> {
                override fun onItemClick(
                    view: View?,
                    binding: ItemComicLikeBinding,
                    data: Comic,
                    position: Int
                ) {
                    val extras = Bundle()
                    extras.putString("id", data.getId())
                    Navigator.start(ComicDetailsActivity::class.java, extras)
                }
            }

        binding.llCommentInput.setOnClickListener(this)
        binding.llAction.setOnClickListener(this)
        binding.llFollow.setOnClickListener(this)
        binding.bShelf.setOnClickListener(this)
        binding.bRecord.setOnClickListener(this)
        binding.openVip.setOnClickListener(this)

        // While the comment box has focus, a tap anywhere on the root closes the keyboard and is
        // consumed so it does not also reach the view underneath; otherwise the touch passes
        // through.
        binding.rl.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (commentFocused) {
                    val imm = binding.etComment.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(binding.etComment.windowToken, 0)
                    }
                    return@OnTouchListener true
                }
            }
            false
        })

        KeyboardObserver(
            this@ComicDetailsActivity,
            binding.rl
        ).setListener(object : KeyboardObserver.Listener {
            // Slides the comment panel into view and shows the dim mask while the keyboard is up.
            override fun onKeyboardShow(height: Int) {
                binding.flComment.animate().translationY(0f).setDuration(300).start()
                binding.vMask.animate().alpha(1f).start()
                commentFocused = true
            }

            override fun onKeyboardHide() {
                // Moving the panel down by its own height puts it just below its visible position.
                binding.flComment.animate().translationY(binding.flComment.height.toFloat()).setDuration(300)
                    .start()
                binding.vMask.animate().alpha(0f).start()
                commentFocused = false
            }
        })

        binding.tvPublish.setOnClickListener(this)

        // Gives the first catalog item a 9.5dp left gap and the last item a 9.5dp right gap, for
        // example 19px at density 2; every other item gets no offset because the rect is reset
        // first.
        val ps = (9.5f * resources.displayMetrics.density).toInt()
        binding.rvCatalog.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                outRect.set(0, 0, 0, 0)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ps
                } else {
                    val itemPosition =
                        parent.getChildAdapterPosition(view)
                    val count: Int? = catalogAdapter?.itemCount
                    if (itemPosition == count!! - 1) {
                        outRect.right = ps
                    }
                }
            }
        })
    }

    /**
     * Starts the reader on the chapter at this index of chapterLists, passing work and chapter ids
     * plus the comic as JSON; the full list goes through AppState.readerChapters. An index outside
     * chapterLists makes get throw.
     */
    fun openReader(position: Int) {
        // 进行跳转
        val extras = Bundle()
        extras.putString("comicId", chapterLists?.get(position)?.getWork_id())
        extras.putString("chapterId", chapterLists?.get(position)?.getChapter_id())
        extras.putString("comic", GsonUtils.toJson(comic))
        AppState.readerChapters = chapterLists
        Navigator.start(ComicReadActivityV2::class.java, extras)
    }

    /**
     * Recomputes the remaining count, clamped to 0 (download_num 60 gives -10, then 0), writes it
     * into the download popup, and, when mode differs from modeDefault, requests details for
     * chapterList so onChapterDetails can queue that chapter whether or not a queue already
     * exists.
     */
    private fun updateDownloadCount(bean: Bean<ComicDownloadBean>) {
        val data = bean.getData()
        if (data != null) {
            val downloadNum = data.getDownload_num()
            if (downloadNum != null) {
                remainingDownloads = 50 - downloadNum.toInt()
                if (remainingDownloads < 0) {
                    remainingDownloads = 0
                }
                downloadPopup?.countView?.text = remainingDownloads.toString()
                if (mode != modeDefault) {
                    if (comicDownloadQueueBean == null) {
                        downloadIcon?.setImageResource(2131492941)
                        val workId = chapterList?.getWork_id()
                        if (workId != null) {
                            val chapterId = chapterList?.getChapter_id()
                            if (chapterId != null) {
                                detailsViewModel.getChapterDetails(workId, chapterId)
                            }
                        }
                    } else {
                        downloadIcon?.setImageResource(2131492941)
                        val workId = chapterList?.getWork_id()
                        if (workId != null) {
                            val chapterId = chapterList?.getChapter_id()
                            if (chapterId != null) {
                                detailsViewModel.getChapterDetails(workId, chapterId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores which chapter the user last read: looks up the history row for this comic stored
     * under the current uid or under an empty uid, marks that chapter in the catalog and the
     * popup, and sets the record button text. Without comic, chapters or a usable row it falls
     * back to the first chapter.
     */
    fun restoreReadingProgress() {
        val comic = comic
        val chapterLists = chapterLists
        if (comic != null && chapterLists != null) {
            val id = comic.getId()
            var comicHistory: DtoComicHistory? = null
            try {
                val queryBuilder = DbManager.daoSession!!.getDtoComicHistoryDao().queryBuilder()
                queryBuilder.where(
                    DtoComicHistoryDao.Properties.Id.eq(id),
                    queryBuilder.or(
                        DtoComicHistoryDao.Properties.Uid.eq(AppState.uid),
                        DtoComicHistoryDao.Properties.Uid.eq("")
                    )
                )
                // unique returns null when nothing matches; a query failure, including more than
                // one matching row, is caught and logged, and the method then falls back to the
                // first chapter.
                comicHistory = queryBuilder.build().unique()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (comicHistory != null) {
                // The index comes from the popup's lookup by chapter id; with no popup,
                // currentChapterIndex keeps its previous value.
                var chapterIndex = chapterPopup?.indexOf(comicHistory.getChapterId())
                if (chapterIndex != null) {
                    chapterIndex = chapterPopup?.indexOf(comicHistory.getChapterId())
                    currentChapterIndex =
                        chapterIndex!!
                }
                // An index outside chapterLists skips the restore and drops to the first-chapter
                // fallback below.
                if (currentChapterIndex >= 0 && currentChapterIndex < chapterLists.size) {
                    val adapter = catalogAdapter
                    // The catalog holds at most ten chapters, so a saved chapter beyond them is
                    // still selected in the popup and the record button but not marked in the
                    // catalog.
                    if (adapter != null && currentChapterIndex >= 0 && currentChapterIndex < adapter.items.size) {
                        // 重置旧位置的 isRead 状态
                        if (adapter.currentIndex >= 0) {
                            adapter.readFlags[adapter.currentIndex] = false
                            adapter.notifyItemChanged(adapter.currentIndex)
                        }
                        // 将新位置标记为已读
                        adapter.readFlags[currentChapterIndex] = true
                        adapter.items[currentChapterIndex].set_read(1)
                        adapter.notifyItemChanged(currentChapterIndex)
                        adapter.currentIndex = currentChapterIndex
                    }
                    chapterPopup?.adapter?.setCurrent(currentChapterIndex)
                    val chapterList = chapterLists[currentChapterIndex]
                    // The button text is a converted string resource followed by the chapter
                    // title.
                    val prefix = getString(2131689576)?.let { TextConverter.convert(it, "lf") } ?: ""
                    binding.bRecord.setText(prefix + chapterList.getTitle())
                    return  // 成功恢复进度，直接返回
                }
            }
        }
        // 没有可用的阅读记录时从第一话开始
        currentChapterIndex = 0
        binding.bRecord.setText(getString(2131690136)?.let { TextConverter.convert(it, "lf") } ?: "")
    }

    /**
     * Decodes the chapter list with TextConverter, shows the finished or ongoing status and
     * chapter count, fills the ten-item catalog, rebuilds the chapter and download popups,
     * restores reading progress, and finally requests the comment preview, which is requested even
     * when this response failed.
     */
    override fun onChapterList(bean: Bean<String>) {
        if (bean.getCode() == 200 && bean.getData() != null) {
            val jsonString = TextConverter.decode(bean.getData()!!)
            chapterLists = GsonUtils.fromJson(
                jsonString,
                object : TypeToken<List<ChapterList>>() {}
            )
            val currentComic = comic
            if (currentComic != null) {
                // The update marker is hidden for a finished comic; the count reads "共120话" when
                // finished and "更新至120话" otherwise for 120 chapters.
                binding.ivMore.visibility =
                    if (currentComic.isEnd() == 1) View.GONE else View.VISIBLE
                binding.tvStatus.text = if (currentComic.isEnd() == 1) "已完结" else "连载中"
                binding.ivStatus.setImageResource(if (currentComic.isEnd() == 1) 2131493043 else 2131493043)
                binding.tvUpdate.text =
                    if (currentComic.isEnd() == 1) "共" + chapterLists?.size + "话" else "更新至" + chapterLists?.size + "话"
            }
            val lists = chapterLists
            if (lists != null) {
                // Every chapter gets the comic's thumbnail so the lists can show it.
                for (item in lists) {
                    item.setChapter_thumb(comic?.gethThumb())
                }
                // Copies at most the first ten chapters for the horizontal catalog; the loop still
                // visits every chapter but stops adding after ten.
                val list = ArrayList<ChapterList>()
                for (chapter in lists) {
                    if (list.size < 10) {
                        list.add(chapter)
                    }
                }
                catalogAdapter?.setData(list)
            }
            // A new popup is built on each response, so its data and click listener are attached
            // again here.
            val popup = ChapterListPopup(this)
            chapterPopup = popup
            popup.setComic(comic)
            if (lists != null) {
                popup.setData(lists)
            }
            chapterPopup?.adapter?.onItemClickListener = ChapterClickListener(this)
            // Runs after the popup exists because it uses chapterPopup.indexOf to find the saved
            // chapter.
            restoreReadingProgress()
            // The download popup is rebuilt with the comic title and the full chapter list, and
            // its click listener is set again.
            val downloadPopup = DownloadPopup(this)
            this.downloadPopup = downloadPopup
            val downloadComic = comic
            if (downloadComic != null) {
                downloadPopup.binding.tvName.text = downloadComic.getTitle()
                downloadPopup.binding.ivStatus.setImageResource(if (downloadComic.isEnd() == 1) 2131493043 else 2131493043)
            }
            if (lists != null) {
                downloadPopup.binding.tvCount.text = "共" + lists.size + "话"
                downloadPopup.adapter?.setData(lists)
            }

            downloadPopup?.adapter?.onItemClickListener = DownloadChapterClickListener(this)
            binding.clChapter.visibility = View.VISIBLE
        }
        // Uses the same arguments as the reload after publishing, so both paths fetch the same
        // comment preview.
        comicId?.let { commentListViewModel.getCommentList(it, 3, 1, 3) }
    }

    /**
     * Queues the downloaded chapterList entry: with no queue, it builds a new queue row and
     * inserts it; otherwise it appends the chapter to the existing queue and updates that row. It
     * then starts DownloadService with WORK_ID and CHAPTER_ID in either download state.
     */
    override fun onChapterDetails(bean: Bean<ChapterDetails>) {
        if (bean.getCode() == 200 && bean.getData() != null) {
            if (comicDownloadQueueBean == null) {
                val downloadQueue = ComicDownloadQueueBean()
                downloadQueue.setWorkId(chapterList?.getWork_id())
                downloadQueue.setThumb(bean.getData()?.getWork_thumb())
                downloadQueue.setComicTitle(bean.getData()?.getWork_title())
                val queueDao = DbManager.daoSession?.getComicDownloadQueueBeanDao()
                var downloadQueueList: List<ComicDownloadQueueBean>? = null
                try {
                    downloadQueueList = queueDao!!.loadAll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The new queue gets one more than the highest stored queue priority, or 0 when
                // none are stored; stored priorities 0 and 2 give 3.
                var maxPriority = -1
                if (downloadQueueList != null) {
                    for (queueBean in downloadQueueList) {
                        if (queueBean.getPriority() > maxPriority) {
                            maxPriority = queueBean.getPriority()
                        }
                    }
                }
                downloadQueue.setPriority(if (maxPriority == -1) 0 else maxPriority + 1)
                val downloadComic = DownloadComicBean()
                downloadComic.setWorkId(chapterList?.getWork_id())
                downloadComic.setChapter_id(chapterList?.getChapter_id())
                downloadComic.setContent(bean.getData()?.getContent())
                downloadComic.setTitle(bean.getData()?.getTitle())
                // The position is the title with "第" and "话" removed, so "第12话" gives 12; a title
                // with any other characters makes parseInt throw NumberFormatException, which
                // nothing here catches.
                downloadComic.setPosition(bean.getData()?.getTitle()?.let {
                    Integer.parseInt(it.replace("第", "", true).replace("话", "", true))
                })
                // Priority 0 for the first chapter of a new queue.
                downloadComic.setPriority(0) // 立即下载优先级最高

                // 检查下载状态
                val prefs = getSharedPreferences("is_downloading", Context.MODE_PRIVATE)
                val isDownloading = prefs.getBoolean("is_downloading", false)
                downloadComic.setStatus(1)
                downloadQueue.getDownloadComics().add(downloadComic)
                val insertDao = DbManager.daoSession?.getComicDownloadQueueBeanDao()
                try {
                    // insertOrReplace overwrites any stored queue with the same key; a failure is
                    // logged and the service is still started.
                    insertDao!!.insertOrReplace(downloadQueue)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isDownloading) {
                    val intent = Intent(this@ComicDetailsActivity, DownloadService::class.java)
                    intent.putExtra("WORK_ID", chapterList?.getWork_id())
                    intent.putExtra("CHAPTER_ID", chapterList?.getChapter_id())
                    startService(intent)
                } else {
                    val intent = Intent(this@ComicDetailsActivity, DownloadService::class.java)
                    intent.putExtra("WORK_ID", chapterList?.getWork_id())
                    intent.putExtra("CHAPTER_ID", chapterList?.getChapter_id())
                    startService(intent)
                }
            } else {
                chapterList?.getChapter_id()
                //加入下载队列
                val downloadComic = DownloadComicBean()
                downloadComic.setWorkId(chapterList?.getWork_id())
                downloadComic.setChapter_id(chapterList?.getChapter_id())
                downloadComic.setContent(bean.getData()?.getContent())
                downloadComic.setTitle(bean.getData()?.getTitle())
                downloadComic.setPosition(bean.getData()?.getTitle()?.let {
                    Integer.parseInt(it.replace("第", "", true).replace("话", "", true))
                })

                // The appended chapter gets one more than the highest priority in this queue, so
                // 0, 1 and 4 give 5, and an empty queue gives 0.
                var maxPriority = -1
                for (queueItem in comicDownloadQueueBean!!.getDownloadComics()) {
                    if (queueItem.getPriority() > maxPriority) {
                        maxPriority = queueItem.getPriority()
                    }
                }
                downloadComic.setPriority(maxPriority + 1)

                // 检查下载状态
                val prefs = getSharedPreferences("is_downloading", Context.MODE_PRIVATE)
                val isDownloading = prefs.getBoolean("is_downloading", false)
                downloadComic.setStatus(1)
                // The chapter is added to the in-memory queue first, and the database update then
                // writes the queue back; an update failure is only logged.
                comicDownloadQueueBean!!.getDownloadComics().add(downloadComic)
                val queueDao = DbManager.daoSession?.getComicDownloadQueueBeanDao()
                val queueBean = comicDownloadQueueBean!!
                try {
                    queueDao!!.update(queueBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 启动下载服务
                if (isDownloading) {
                    val intent = Intent(this@ComicDetailsActivity, DownloadService::class.java)
                    intent.putExtra("WORK_ID", chapterList?.getWork_id())
                    intent.putExtra("CHAPTER_ID", chapterList?.getChapter_id())
                    startService(intent)
                } else {
                    val intent = Intent(this@ComicDetailsActivity, DownloadService::class.java)
                    intent.putExtra("WORK_ID", chapterList?.getWork_id())
                    intent.putExtra("CHAPTER_ID", chapterList?.getChapter_id())
                    startService(intent)
                }
            }
        }
    }

    /**
     * On success shows a toast, tries to finish task "3" and reloads the comment preview; on
     * failure puts the submitted text back with the cursor at its end and shows the server
     * message.
     */
    override fun onCommentPublished(bean: Bean<Any>) {
        if (bean.getCode() == 200) {
            TipUtils.showToast(this, getString(2131689565)?.let { TextConverter.convert(it, "lf") } ?: "")
            updateTaskStatus("3")
            comicId?.let { commentListViewModel.getCommentList(it, 3, 1, 3) }
        } else {
            binding.etComment.setText(commentText)
            binding.etComment.setSelection(commentText!!.length)
            TipUtils.showMessage(bean.getMsg())
        }
    }

    /**
     * Shows the comment block, with either the returned comments and a "more" link or the empty
     * placeholder.
     */
    override fun onCommentList(bean: Bean<List<CommentList>>) {
        if (bean.getCode() == 200) {
            binding.llComment.visibility = View.VISIBLE
            if (bean.getData() != null && bean.getData()?.isNotEmpty() == true) {
                commentAdapter?.setData(bean.getData()!!)
                binding.llCommentMore.visibility = View.VISIBLE
                binding.llCommentNull.visibility = View.GONE
            } else {
                commentAdapter?.clear()
                binding.llCommentMore.visibility = View.GONE
                binding.llCommentNull.visibility = View.VISIBLE
            }
        }
        // The like list is requested only while the like grid is empty, so later comment reloads
        // do not fetch it again.
        if (likeAdapter != null && likeAdapter?.itemCount == 0) {
            likeViewModel.getLikeList()
        }
    }

    /**
     * Stores the remaining count and, when mode differs from modeDefault, acts on the notice: 0
     * and 1 log an event, run updateDownloadCount, which queues the chapter, and show a waiting
     * toast, while 2 shows a toast and opens WalletActivity. refreshDetails resets mode to
     * modeDefault, so its own request only refreshes the count.
     */
    override fun onDownloadInfo(bean: Bean<ComicDownloadBean>) {
        if (bean.getCode() == 200 && bean.getData() != null) {
            val downloadNum = bean.getData()?.getDownload_num()
            if (downloadNum != null) {
                remainingDownloads = 50 - downloadNum.toInt()
            }
            val notice = bean.getData()?.getNotice()
            if (notice != null) {
                val noticeType = notice.toInt()
                if (mode != modeDefault) {
                    when (noticeType) {
                        0 -> {
                            updateDownloadCount(bean)
                            val map = LinkedHashMap<String?, Any?>()
                            map["downSelect"] = "downTimesClick"
                            val p = JSONObject(map)
                            GsonUtils.toJson(p)
                            AppLog.onEventV3("pageClick", p)
                            // One shared toast is reused, so a new message replaces the text of
                            // the one on screen instead of queueing another toast.
                            if (ToastUtils.toast == null) {
                                ToastUtils.toast = Toast.makeText(
                                    this,
                                    "漫画正在下载，请等待~",
                                    Toast.LENGTH_LONG
                                )
                            }
                            ToastUtils.toast?.setDuration(Toast.LENGTH_LONG)
                            ToastUtils.toast?.setText("漫画正在下载，请等待~")
                            ToastUtils.toast?.show()
                        }
                        1 -> {
                            updateDownloadCount(bean)
                            val map = LinkedHashMap<String?, Any?>()
                            map["downSelect"] = "downGoldClick"
                            val p = JSONObject(map)
                            GsonUtils.toJson(p)
                            AppLog.onEventV3("pageClick", p)
                            if (ToastUtils.toast == null) {
                                ToastUtils.toast = Toast.makeText(
                                    this,
                                    "消耗金币下载中(49金币/次)，请等待~",
                                    Toast.LENGTH_LONG
                                )
                            }
                            ToastUtils.toast?.setDuration(Toast.LENGTH_LONG)
                            ToastUtils.toast?.setText("消耗金币下载中(49金币/次)，请等待~")
                            ToastUtils.toast?.show()
                        }
                        2 -> {
                            if (ToastUtils.toast == null) {
                                ToastUtils.toast = Toast.makeText(
                                    this,
                                    "主人，钱包已经瘪了！",
                                    Toast.LENGTH_LONG
                                )
                            }
                            ToastUtils.toast?.setDuration(Toast.LENGTH_LONG)
                            ToastUtils.toast?.setText("主人，钱包已经瘪了！")
                            ToastUtils.toast?.show()
                            val map = LinkedHashMap<String?, Any?>()
                            map["downSelect"] = "downGoldClickLack"
                            val p = JSONObject(map)
                            GsonUtils.toJson(p)
                            AppLog.onEventV3("pageClick", p)
                            val extras = Bundle()
                            extras.putString("form", "comicDownGold")
                            extras.putString("comicId", comicId)
                            Navigator.start(WalletActivity::class.java, extras)
                        }
                    }
                }
            }
        }
    }

    /**
     * Follow and unfollow only change the local flag and the button after a 200 reply.
     */
    override fun onUnfollow(bean: Bean<String>) {
        if (bean.getCode() == 200) {
            comic?.setFollow(0)
            updateFollowButton()
        }
    }

    override fun onActionResult(bean: Bean<Any>) {
    }

    override fun onFollow(bean: Bean<String>) {
        if (bean.getCode() == 200) {
            comic?.setFollow(1)
            updateFollowButton()
        }
    }

    /**
     * Reveals the sections hidden until data arrives, stores the comic, loads the cover into both
     * the card and the top background, builds tags, heat and description, updates the follow
     * button, and then requests the chapter list as the next step of the chain.
     */
    override fun onComicDetails(bean: Bean<Comic>) {
        if (bean.getCode() == 200 && bean.getData() != null) {
            binding.ivUpdate.visibility = if (bean.getData()?.isNew() == 0) View.GONE else View.VISIBLE
            binding.reminder.visibility = View.VISIBLE
            binding.ivTop.visibility = View.VISIBLE
            binding.vTop.visibility = View.VISIBLE
            binding.flDetails.visibility = View.VISIBLE
            binding.llBottom.visibility = View.VISIBLE
            comic = bean.getData()
            val data = bean.getData()
            if (data != null) {

                Glide
                    .with(this)
                    .load(data.getvThumb())
                    .placeholder(2131493331)
                    .into(binding.ivCover)
                Glide
                    .with(this)
                    .load(data.getvThumb())
                    .placeholder(2131493331)
                    .into(binding.ivTop)
                binding.tvTopName.setText(data.getTitle())
                binding.tvComicName.setText(data.getTitle())
                binding.tvAuthor.setText(data.getAuthor())
                val strings = data.getCategories()
                if (strings != null) {
                    val list =
                        ArrayList<TagItem>()
                    for (i in strings.indices) {
                        val tagView = TagItem(strings[i])
                        tagView.background = 2131165363
                        // Tag backgrounds cycle through three drawables by index, so tags 0 and 3
                        // share one, 1 and 4 the next, and 2 and 5 the third; the assignment just
                        // above is always replaced.
                        if (i % 3 == 0) {
                            tagView.background = 2131165364
                        } else if (i % 3 == 1) {
                            tagView.background = 2131165367
                        } else if (i % 3 == 2) {
                            tagView.background = 2131165361
                        }
                        tagView.textColor = ContextCompat.getColor(this, 2131034718)
                        list.add(tagView)
                    }
                    binding.tagView.setTags(list)
                }
                // Heat is capped at 999999, so 1234567 is shown as 999999.
                val hot = "热度：" + Math.min(data.getHeat(), 999999)
                binding.tvHeat.setText(hot)
                val describe = data.getDescribe()
                if (describe != null) {
                    binding.tvDescribe.setContent(describe)
                }
                // The description is shown collapsed to three lines with an "展开" suffix.
                binding.tvDescribe.setMax(3)
                binding.tvDescribe.setSuffix("展开")
                binding.tvDescribe.setSuffixColor(2131034230)
            }
            updateFollowButton()
            comicId?.let { detailsViewModel.getChapterList(it) }
        }
    }

    override fun onLikeList(bean: Bean<List<Comic>>) {
        if (bean.getCode() == 200 && bean.getData() != null) {
            likeAdapter?.setData(bean.getData()!!)
            binding.llLike.visibility = View.VISIBLE
        }
    }

    /**
     * After a task is finished, posts event 122 so other subscribers can refresh.
     */
    override fun onFinishTask(bean: Bean<FinishTaskBean>) {
        if (bean.getCode() == 200) {
            val data = bean.getData()
            data?.getTaskId()
            val event = Event<Any?>(122, null)
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Results with these three request codes are handed to the Tencent SDK with the app's shared
     * listener before normal handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 11101 || requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, App.uiListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dispatches clicks from the views registered in bindListeners by their raw ids.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Logs the click and opens the reader at currentChapterIndex, which is the restored
            // chapter or 0, once chapters have loaded.
            2131230830 -> {
                val comicId = comicId.toString()
                val map: MutableMap<String?, Any?> = LinkedHashMap()
                map["readClick"] = comicId
                val p = JSONObject(map)
                GsonUtils.toJson(p)
                AppLog.onEventV3("ComicDetialClick", p)
                if (chapterLists != null) {
                    openReader(currentChapterIndex)
                }
            }

            2131231108 -> {
                this.finish()
            }

            // Debounced by ClickUtils; a logged-in user whose isvip value is above 1 gets the
            // download popup scrolled to its selected chapter with the remaining count, while
            // everyone else gets the VIP download popup; each branch logs a page-show event.
            2131231138 -> {
                if (ClickUtils.isValidClick()) {
                    if (userInfo != null) {
                        if (userInfo!!.getIsvip() > 1) {
                            binding.sl.setFlingLoadMoreEnable(true)
                            downloadPopup?.let {
                                val adapter = it.adapter
                                if (adapter != null) {
                                    val selected = adapter.selectedPosition
                                    // Scrolls only when the selection is a valid adapter position.
                                    if (selected >= 0 && selected < adapter.itemCount) {
                                        it.binding.rvChapter.scrollToPosition(adapter.selectedPosition)
                                    }
                                }
                                it.dialog!!.show()
                            }
                            downloadPopup?.countView?.text = remainingDownloads.toString()
                            //下载按钮点击
                            val map = LinkedHashMap<String?, Any?>()
                            map["comicDown"] = "downSelect"
                            val p = JSONObject(map)
                            GsonUtils.toJson(p)
                            AppLog.onEventV3("PageShow", p)
                        } else {
                            binding.sl.setFlingLoadMoreEnable(false)
                            VipDownloadPopup(this)
                            val map = LinkedHashMap<String?, Any?>()
                            map["comicDown"] = "vipDownPop"
                            val p = JSONObject(map)
                            GsonUtils.toJson(p)
                            AppLog.onEventV3("PageShow", p)
                        }
                    } else {
                        binding.sl.setFlingLoadMoreEnable(false)
                        VipDownloadPopup(this)
                        val map = LinkedHashMap<String?, Any?>()
                        map["comicDown"] = "vipDownPop"
                        val p = JSONObject(map)
                        GsonUtils.toJson(p)
                        AppLog.onEventV3("PageShow", p)
                    }
                }
            }

            2131231193 -> sharePopup?.dialog?.show()

            // Logged-in users get a 20ms vibration, using VibrationEffect on API 26 and later, and
            // then either follow the comic or see an unfollow confirmation; guests go to login.
            2131231821 -> {
                if (userInfo != null) {
                    val vibrator = VibrateUtils.vibrator
                    if (vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            VibrateUtils.vibrator.vibrate(VibrationEffect.createOneShot(20L, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            VibrateUtils.vibrator.vibrate(20L)
                        }
                    }
                    val currentComic = comic
                    if (currentComic != null) {
                        if (currentComic.isFollow() == 0) {
                            comicId?.let { followViewModel.follow(it) }
                        } else {
                            UnfollowPopup(this).listener = UnfollowConfirmListener(this)
                        }
                    }
                } else {
                    LoginHelper.start(this)
                }
            }

            2131231838 -> chapterPopup?.show()

            2131231841 -> if (comic != null) {
                val extras = Bundle()
                extras.putString("comic", GsonUtils.toJson(comic))
                Navigator.start(ComicCommentListActivity::class.java, extras)
            }

            // Focuses the comment field and opens the keyboard for a logged-in user, which
            // triggers the KeyboardObserver slide-in; guests go to login.
            2131231843 -> if (userInfo != null) {
                val imm = binding.etComment.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                binding.etComment.requestFocus()
                imm.showSoftInput(binding.etComment, 0)
            } else {
                LoginHelper.start(this)
            }

            // Debounced; turns AdSwitch on and shows the ad with a callback whose second argument
            // is 1, where the matching branch below passes 0.
            2131231860 -> {
                if (ClickUtils.isValidClick()) {
                    AdSwitch.enabled = true
                    AdHelper.show(this, 17, DetailsPopupCallback(this, 1, -1))
                }
            }

            // With a voucher of type 3 only SpecialEventActivity is opened, because the return
            // below stops before Vip2Activity; otherwise Vip2Activity opens with "detailLink" and
            // the comic id.
            2131231931 -> {
                val extras = Bundle()
                extras.putString("form", "detailLink")
                extras.putString("comicId", comic?.getId())
                if (AppState.voucherDetail != null && AppState.voucherDetail?.getType() == 3) {
                    Navigator.start(
                        SpecialEventActivity::class.java,
                        extras
                    )
                }
                if (AppState.voucherDetail != null && AppState.voucherDetail?.getType() == 3) {
                    return
                }
                Navigator.start(Vip2Activity::class.java, extras)
            }

            2131231978 -> {
                if (ClickUtils.isValidClick()) {
                    AdSwitch.enabled = true
                    AdHelper.show(this, 17, DetailsPopupCallback(this, 0, -1))
                }
            }

            // Same routing as the branch above, but with null "form" and "comicId" extras.
            2131231979 -> {
                val extras = Bundle()
                extras.putString("form", null)
                extras.putString("comicId", null)
                if (AppState.voucherDetail != null && AppState.voucherDetail?.getType() == 3) {
                    Navigator.start(
                        SpecialEventActivity::class.java,
                        extras
                    )
                }
                if (AppState.voucherDetail != null && AppState.voucherDetail?.getType() == 3) {
                    return
                }
                Navigator.start(Vip2Activity::class.java, extras)
            }

            // Publishes the trimmed comment text, clears the field and closes the keyboard; text
            // that is empty after trimming only shows a message. The text is kept in commentText
            // for onCommentPublished.
            2131232472 -> {
                commentText = binding.etComment.text.toString().trim()
                val isEmpty = TextUtils.isEmpty(commentText)
                if (!isEmpty) {
                    comicId?.let {
                        commentListViewModel.publishComment(
                            it,
                            null,
                            commentText!!
                        )
                    }
                    binding.etComment.setText("")

                    val imm = binding.etComment.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(binding.etComment.windowToken, 0)
                    }
                } else {
                    TipUtils.showMessage(getString(2131689564)?.let { TextConverter.convert(it, "lf") } ?: "")
                }
            }
        }
    }

    /**
     * Errors from the view models are ignored, so a failed request leaves the screen as it was.
     */
    override fun onError(e: Throwable) {}

    override fun onResume() {
        super.onResume()
        // Runs again on every return to the screen, so coming back from the reader moves the
        // marker and record button to the chapter just read.
        restoreReadingProgress()
        val comicId = comicId.toString()
        val map: MutableMap<String?, Any?> = LinkedHashMap()
        map["detailShow"] = comicId
        val p = JSONObject(map)
        GsonUtils.toJson(p)
        AppLog.onEventV3("ComicDetialShow", p)
    }

    /**
     * Starts the details chain and asks for download info with mode reset to modeDefault, so that
     * reply only refreshes the remaining count in onDownloadInfo.
     */
    private fun refreshDetails() {
        comicId?.let { detailsViewModel.getComicDetails(it) }
        mode = modeDefault
        detailsViewModel.getDownloadInfo(modeDefault)
    }

    /**
     * Receives app events on the main thread: 108 and 109 set the follow state with a toast, 108
     * also trying to finish task "2"; 114 marks a purchased chapter; 667 redraws the download
     * list; 126 and 127 like or unlike a comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any?>) {
        if (event.code == 108) {
            comic?.setFollow(1)
            updateFollowButton()
            updateTaskStatus("2")
            TipUtils.showToast(this, getString(2131689560)?.let { TextConverter.convert(it, "lf") } ?: "")
        } else if (event.code == 109) {
            comic?.setFollow(0)
            updateFollowButton()
            TipUtils.showToast(this, getString(2131689559)?.let { TextConverter.convert(it, "lf") } ?: "")
        } else if (event.code == 114) {
            if (chapterPopup != null) {
                val result = event.data as String
                // The data is "comicId/chapterId"; for "abc/42" the chapter is marked bought only
                // if this screen shows comic "abc" and the popup finds chapter "42".
                val strArr = result.split(Regex("/")).toTypedArray()
                val comicID = comicId
                if (comicID != null && comicID == strArr[0]) {
                    val manager = chapterPopup
                    if (manager != null) {
                        val i = manager.indexOf(strArr[1])
                        if (i >= 0) {
                            chapterLists!![i].set_buy(1)
                            catalogAdapter?.notifyItemChanged(i)
                            chapterPopup?.adapter?.notifyItemChanged(i)
                        }
                    }
                }
            }
        } else if (event.code == 667) {
            downloadPopup?.adapter?.notifyDataSetChanged()
        } else if (event.code == 126) {
            var commentPosition: Int? = null
            if (commentAdapter != null) {
                commentPosition = commentAdapter?.findPositionById(event.data as String)
            }
            var comment: Comment? = null
            if (commentPosition != null) {
                comment = getCommentAt(commentPosition)
            }
            // Sets the liked flag, raises the count by one and redraws only that row.
            if (comment != null) {
                comment.setLike(1)
                comment.setLikeCount(comment.getLikeCount() + 1)
                commentAdapter?.notifyItemChanged(commentPosition!!)
            }
        } else if (event.code == 127) {
            var commentPosition: Int? = null
            if (commentAdapter != null) {
                commentPosition = commentAdapter?.findPositionById(event.data as String)
            }
            var comment: Comment? = null
            if (commentPosition != null) {
                comment = getCommentAt(commentPosition)
            }
            if (comment != null) {
                comment.setLike(0)
                // Decrements the count but never below 0, so a count of 0 stays 0.
                comment.setLikeCount(Math.max(comment.getLikeCount() - 1, 0))
                commentAdapter?.notifyItemChanged(commentPosition!!)
            }
        }
    }

    /**
     * Picks the shelf text and icon from the comic's follow flag; the text color is the same in
     * both states. It does nothing before the comic has loaded.
     */
    private fun updateFollowButton() {
        val currentComic = comic
        if (currentComic != null) {
            if (currentComic.isFollow() == 0) {
                binding.bShelf.setText(getString(2131689558)?.let { TextConverter.convert(it, "lf") } ?: "")
                binding.ivFollow.setImageResource(2131493032)
                binding.bShelf.setTextColor(ContextCompat.getColor(this, 2131034715))
            } else {
                binding.bShelf.setText(getString(2131689561)?.let { TextConverter.convert(it, "lf") } ?: "")
                binding.ivFollow.setImageResource(2131493033)
                binding.bShelf.setTextColor(ContextCompat.getColor(this, 2131034715))
            }
        }
    }

    /**
     * mode is compared with modeDefault in the download paths; only a mode other than 1 makes
     * download info act on its notice.
     */
    private val modeDefault = 1 // 默认模式
    var mode = 1 // 当前模式

    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns -1 when that resource
     * is not found.
     */
    fun statusBarHeight(context: Context): Int {
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else -1
    }
}
