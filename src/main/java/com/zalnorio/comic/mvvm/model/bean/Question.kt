/*
 * A help question with its answer, made Parcelable so it can travel between Android components.
 * writeToParcel writes question and then answer, and createFromParcel reads them back in that same
 * order.
 */
package com.zalnorio.comic.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/** A help question and its answer. */
class Question(val question: String?, val answer: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(question)
        dest.writeString(answer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            // Reads in the same order writeToParcel writes: question, then answer.
            override fun createFromParcel(source: Parcel) = Question(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<Question>(size)
        }
    }
}
