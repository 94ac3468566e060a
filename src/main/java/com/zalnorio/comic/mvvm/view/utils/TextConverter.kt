package com.zalnorio.comic.mvvm.view.utils

import android.util.Base64

object TextConverter {
    /** Resource text is kept plain: it comes back as it is. */
    fun convert(text: String, mode: String): String = text

    /** Undoes the server's encoding of the chapter list: Base64 of its UTF-8 JSON. */
    fun decode(payload: String): String = String(Base64.decode(payload, Base64.DEFAULT), Charsets.UTF_8)
}
