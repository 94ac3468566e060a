/*
 * Runs the app against a local StubServer and reports what its main screen shows after a fixed
 * stretch of looper time. run() sets the API url property before any activity is built, builds
 * LaunchActivity and waits for the intent it starts, then builds MainActivity from that intent and
 * advances the main looper in steps. Afterwards texts() collects visible text, the bottom bar's
 * tabs, dialogs, toasts and activities opened from the main screen are printed, and save() writes
 * the PNG. main() runs the class through JUnitCore, so Robolectric sets up the Android
 * environment.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ActivityMainBinding
import com.zalnorio.comic.mvvm.view.activity.LaunchActivity
import com.zalnorio.comic.mvvm.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import server.waitFor
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start (README; not a test, the test command does not run it): starts the stand-in server,
 * launches the app under Robolectric (LaunchActivity, which loads the settings and opens MainActivity),
 * lets it run for [SECONDS] seconds, prints what the main screen shows and saves a screenshot to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class MainScreen {
    @Test
    fun run() {
        val server = StubServer(0)
        // Port 0 lets the server take a free port; the app reads this property, so it must be set
        // before the first activity exists.
        System.setProperty("comic.api.url", server.url)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var main: Intent? = null
        // Captures LaunchActivity's next started intent so MainActivity gets the same extras;
        // waitFor gives up after 10 seconds.
        waitFor { shadowOf(launch).nextStartedActivity?.also { main = it } != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // With SECONDS = 6 this is 60 steps of 100 ms of looper time; each sleep gives background
        // threads real time to post their results.
        repeat(SECONDS * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        println("Main screen: " + texts(activity.window.decorView).joinToString(" | "))
        val bar = (activity.getBinding() as ActivityMainBinding).bottomNavigationBar
        println("Bottom bar (" + (if (bar.isShown) "shown" else "hidden") + ", * selected): " + bar.itemViews!!.joinToString(" ") {
            // A tab counts as selected when its title colour equals b5; the text is read with all
            // = true, so hidden titles count, and [0] throws on an item with no text.
            texts(it.view, true)[0] + if (it.view.findViewById<TextView>(R.id.tv_title)!!.currentTextColor == activity.getColor(R.color.b5)) "*" else ""
        })
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { println("Dialog: " + texts(it.window!!.decorView).joinToString(" | ").ifEmpty { "(no text)" }) }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        // generateSequence stops at the first null, so this takes every intent the main screen
        // started.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("Opened: " + it.component?.className) }
        save(activity, File("target/main-screen.png"))
        server.stop()
    }

    /** The texts on the screen in [view] (or [all] of them), in order. */
    private fun texts(view: View, all: Boolean = false): List<String> = when {
        // With all false, a view that is not shown or lies wholly off screen yields nothing, and
        // so do its children.
        !all && !(view.isShown && view.getGlobalVisibleRect(Rect())) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Depth first in child order, so texts come in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), all) }
        else -> emptyList()
    }

    /** Draws the screen and the dialogs over it, dimmed, into [file]. */
    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        // createBitmap throws if the decor view was never laid out and has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Black at alpha 100 of 255 dims the screen by about 39% before the dialogs are drawn over
        // it.
        canvas.drawColor(Color.argb(100, 0, 0, 0))
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            val dialog = it.window!!.decorView
            canvas.save()
            // Centres each dialog: a root 720 px wide and a dialog 600 px wide give a left offset
            // of (720 - 600) / 2 = 60 px; save and restore keep the shift to one dialog.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so quality 100 has no effect; writing fails if the target folder does
        // not exist.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    companion object {
        const val SECONDS = 6
    }
}

fun main() {
    val result = JUnitCore.runClasses(MainScreen::class.java)
    // Exit code 0 only when run() succeeded; each failure's stack trace is printed first.
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
