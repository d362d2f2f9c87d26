/*
 * A state id and display name that round-trip through a Parcel in id-then-name order.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

class State(var stateId: String = "", var name: String = "") : Parcelable {

    override fun describeContents() = 0

    /**
     * toString returns only the name, so printing a State shows just its name and not its id.
     */
    override fun toString() = name

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(stateId)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
            override fun createFromParcel(source: Parcel): State = State(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
        }
    }
}
