/*
 * Mine-screen result carrying a MyWorkResponse or an error message, plus a refresh flag defaulting
 * to true.
 */
package com.welrelia.face.beans.custom

import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.MyWorkResponse

data class ResMineData(val success:BaseResp<MyWorkResponse>?=null, val refresh:Boolean=true,val error:String?=null)
