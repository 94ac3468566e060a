package com.zalnorio.comic.mvvm.view.utils

import com.shulin.tools.utils.GsonUtils
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.mvvm.model.bean.UserInfo

/** What the signed-in user may see. */
object AppUtils {
    /** VIP levels 2-5 and 10. */
    fun isVip(): Boolean = AppState.userInfo?.isvip.let { it in 2..5 || it == 10 }

    fun isSvip(): Boolean = AppState.userInfo?.isvip == 7

    /** Ads are for users without VIP or SVIP. */
    fun isAdEnabled(): Boolean = !isVip() && !isSvip()

    /** Vouchers sell VIP: a VIP user is offered none. */
    fun shouldHideCoupon(): Boolean = isVip()

    fun isUserChanged(old: UserInfo?, new: UserInfo?): Boolean = GsonUtils.toJson(old) != GsonUtils.toJson(new)
}
