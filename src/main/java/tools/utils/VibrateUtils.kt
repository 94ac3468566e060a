package tools.utils

import android.content.Context
import android.os.Vibrator
import com.zalnorio.comic.app.App

object VibrateUtils {
    val vibrator: Vibrator get() = App.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
}
