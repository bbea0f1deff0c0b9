package com.welrelia.face.beans.event

/**
 *
 * Description: 新增作品
 */
class PostWorksEvent {

}
