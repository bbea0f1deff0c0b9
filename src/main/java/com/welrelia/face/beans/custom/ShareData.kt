/*
 * Content to share: url, title, text and image URL, each defaulting to empty; only url is mutable.
 */
package com.welrelia.face.beans.custom

data class ShareData(var url:String="",val title:String="",val content:String="",val imgUrl:String="")
