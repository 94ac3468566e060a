package com.shulin.tools.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The application's live activities, the newest last. */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    lateinit var application: Application
        private set
    private val activities = mutableListOf<Activity>()

    /** Starts tracking [app]'s activities (a new application has none yet). */
    fun attach(app: Application) {
        application = app
        activities.clear()
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The newest activity that is not finishing. */
    fun currentActivity(): Activity? = activities.lastOrNull { !it.isFinishing }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
