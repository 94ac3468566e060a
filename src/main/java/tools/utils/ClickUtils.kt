package tools.utils

/** Lets through one click of a burst. */
object ClickUtils {
    private const val INTERVAL = 500L
    private var last = 0L

    /** Whether this click comes at least half a second after the last one let through. */
    fun isValidClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - last < INTERVAL) return false
        last = now
        return true
    }
}
