package app.comic.main.mvvm.view.helper

import com.bytedance.applog.AppLog
import com.shulin.tools.utils.EventParams
import org.json.JSONObject

/** Reports a page or popup shown: the analytics event PageShow with {key: value} and the common parameters. */
object PageShowReporter {
    fun report(key: String, value: String = "showSuccess") {
        val json = JSONObject(mapOf(key to value))
        EventParams.addCommon(json)
        AppLog.onEventV3("PageShow", json)
    }
}
