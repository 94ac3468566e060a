package com.shulin.tools.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What every view of a view model has: it hears of work that failed. */
interface BaseView {
    fun onError(e: Throwable)
}

/**
 * A view model bound to its view, the activity or fragment that created it: work runs in the
 * background and its result reaches the view on the main thread while the view lives, never before
 * the call that asked for it returns.
 */
open class BaseViewModel<V : BaseView> {
    protected lateinit var view: V
    private lateinit var owner: LifecycleOwner

    @Suppress("UNCHECKED_CAST")
    fun attach(owner: LifecycleOwner) {
        this.owner = owner
        view = owner as V
    }

    protected fun <T> request(work: () -> T, result: V.(T) -> Unit) {
        owner.lifecycleScope.launch(Dispatchers.Main) {
            val value = try {
                withContext(Dispatchers.IO) { work() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.onError(e)
                return@launch
            }
            view.result(value)
        }
    }
}

object ViewModels {
    /** Creates the view model [cls] with [owner] as its view. */
    @JvmStatic
    fun <T> get(owner: LifecycleOwner, cls: Class<T>): T =
        cls.getDeclaredConstructor().newInstance().also { (it as? BaseViewModel<*>)?.attach(owner) }
}
