package app.home.ui

import androidx.core.widget.NestedScrollView
import com.shulin.tools.base.BaseFragment
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.FragmentPageBinding

/** A page of its title over a scrolling body; scrollCallback hears (title height, scroll offset) as it scrolls. */
open class PlainPage(private val title: Int) : BaseFragment() {
    var scrollCallback: ((Int, Int) -> Unit)? = null
    protected val binding get() = requireBinding() as FragmentPageBinding

    override fun createBinding() = FragmentPageBinding.inflate(layoutInflater)

    override fun initView() {
        binding.tvTitle.setText(title)
        binding.scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, y, _, _ ->
            scrollCallback?.invoke(binding.tvTitle.height, y)
        })
    }
}

class HomeHotFragment : PlainPage(R.string.home_hot)

class HomeNewWorksFragment : PlainPage(R.string.home_new_works)
