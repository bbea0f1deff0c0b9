/*
 * Holds a token and its validity time; unlike its siblings, this class is not annotated
 * Serializable.
 */
package com.welrelia.face.beans.resp

data class LoginResp(val token:String,val tokenValidTime:String)
