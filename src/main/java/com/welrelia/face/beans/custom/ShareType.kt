/*
 * Share choices: WX, WX_CIRCLE, QQ and QZONE targets plus SAVE and SHARE.
 */
package com.welrelia.face.beans.custom

enum class ShareType{
    WX, WX_CIRCLE, QQ,QZONE, SAVE, SHARE
}
