/*
 * Home-screen result carrying a HomeWorkResponse or an error message, plus a refresh flag
 * defaulting to true.
 */
package com.welrelia.face.beans.custom

import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.HomeWorkResponse

data class ResHomeData(val success:BaseResp<HomeWorkResponse>?=null, val refresh:Boolean=true,val error:String?=null)
