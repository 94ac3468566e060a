package app.home.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.shulin.tools.base.BaseHolder
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.ItemHomeClickBinding
import com.zalnorio.comic.databinding.ItemHomeTextBinding
import com.zalnorio.comic.mvvm.model.bean.UserInfo

/** The line under the banner that greets the signed-in user; [source] names the page it is on. */
class ClickHolder(val source: String) : BaseHolder<ItemHomeClickBinding, UserInfo?>(AppState.userInfo) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) = ItemHomeClickBinding.inflate(inflater, parent, false)

    override fun bind(context: Context) {
        val name = data?.username
        binding.tvUser.text = if (name == null) context.getString(R.string.home_hello_guest) else context.getString(R.string.home_hello, name)
    }

    fun updateUserInfo(userInfo: UserInfo?) {
        data = userInfo
    }
}

/** A line of text, such as the list's footer. */
class TextHolder(text: String, val type: Int) : BaseHolder<ItemHomeTextBinding, String>(text) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) = ItemHomeTextBinding.inflate(inflater, parent, false)

    override fun bind(context: Context) {
        binding.tv.text = data
    }
}
