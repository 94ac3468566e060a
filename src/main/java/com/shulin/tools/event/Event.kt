package com.shulin.tools.event

/** An EventBus message: a code that says what happened, and its data. */
class Event<T>(val code: Int, val data: T? = null)
