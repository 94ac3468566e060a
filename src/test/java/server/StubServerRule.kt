package server

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** A fresh stand-in server on a free port for each test, with the app's API pointed at it. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer(0)
        System.setProperty("comic.api.url", server.url)
    }

    /** Runs the main looper until no request was answered for a while: overlapping loads are all in. */
    fun settle() {
        val start = System.currentTimeMillis()
        waitFor { System.currentTimeMillis() - maxOf(start, server.lastAnswer) > 300 }
    }

    override fun after() {
        server.stop()
        System.clearProperty("comic.api.url")
    }
}

/** Runs the main looper until [done] holds (background work posts its results to it). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun <T : android.view.View> android.app.Activity.find(id: Int): T = findViewById<T>(id)!!

/** The events posted on EventBus while a test runs. */
class EventLog : ExternalResource() {
    val events = mutableListOf<com.shulin.tools.event.Event<*>>()
    val codes get() = events.map { it.code }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(event: com.shulin.tools.event.Event<Any>) {
        events += event
    }

    override fun before() = org.greenrobot.eventbus.EventBus.getDefault().register(this)

    override fun after() = org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
}
