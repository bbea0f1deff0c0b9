package com.welrelia.face.beans.event

/**
 *
 * Description: 用户信息改变
 */
class UserChangeEvent {
}
