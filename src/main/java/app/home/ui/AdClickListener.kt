package app.home.ui

import android.view.View
import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.mvvm.model.bean.AD
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity
import com.zalnorio.comic.mvvm.view.activity.VipUpdateActivity

/** Opens what an ad offers: an upgrade ad (22, 23) the VIP upgrade, any other the VIP offer. */
class AdClickListener(private val ad: AD) : View.OnClickListener {
    override fun onClick(v: View) =
        Navigator.start(if (ad.adId == 22 || ad.adId == 23) VipUpdateActivity::class.java else Vip2Activity::class.java)
}
