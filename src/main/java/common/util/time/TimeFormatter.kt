package common.util.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /** How long ago [time] (seconds) was: 刚刚, N分钟前, N小时前, N天前, then the date. */
    @JvmStatic
    fun format(time: Long): String {
        val minutes = (System.currentTimeMillis() / 1000 - time) / 60
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 60 * 24 -> "${minutes / 60}小时前"
            minutes < 60 * 24 * 30 -> "${minutes / 60 / 24}天前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time * 1000))
        }
    }
}
