package app.view.helper

/** Held by the comment adapter; it needs nothing of it yet. */
class AdapterHelper
