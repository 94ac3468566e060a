package app.view.listener

import com.zalnorio.comic.config.AppState

/** The end of the details screens' full-screen ad: the count of pages to the next one starts again. */
class FullScreenAdCallback {
    fun onAdClose() {
        AppState.adCounter = 0
    }
}
