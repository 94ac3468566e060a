package com.zalnorio.comic.data.event

import android.graphics.Bitmap

/** Opens a comic like a book: its [cover] as shown at ([coverX], [coverY]) on the screen. */
class OpenBookEvent(val cover: Bitmap?, val coverX: Float, val coverY: Float)
