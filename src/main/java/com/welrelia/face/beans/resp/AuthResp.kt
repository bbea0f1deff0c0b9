/*
 * Holds a login result that can be decoded with kotlinx.serialization and passed between Android
 * components as a Parcelable. Its hand-written parcel methods write and read the same eight fields
 * in constructor order.
 */
package com.welrelia.face.beans.resp

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class AuthResp(
    val id:Long,
    val openId:String,
    val nickName:String,
    val sex:Int,
    val headimgurl:String,
    val loginType:Int,
    val token:String,
    val tokenValidTime:String):Parcelable{
    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The write order here must match the read order in createFromParcel, or values end up in the
     * wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id);
        out.writeString(openId);
        out.writeString(nickName);
        out.writeInt(sex);
        out.writeString(headimgurl);
        out.writeInt(loginType);
        out.writeString(token);
        out.writeString(tokenValidTime);
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthResp> {
            override fun createFromParcel(input: Parcel): AuthResp {
                // Reads in the same order as writeToParcel; each !! throws if the parcel yields a
                // null string.
                return AuthResp(input.readLong(), input.readString()!!, input.readString()!!, input.readInt(),  input.readString()!!,  input.readInt(),  input.readString()!!,  input.readString()!!);
            }

            override fun newArray(size: Int): Array<AuthResp?> {
                return arrayOfNulls(size);
            }
        }
    }

}
