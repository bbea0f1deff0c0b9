/*
 * Extension that sends a PostWorksBody through the shared ApiHelper API client.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.req.PostWorksBody
import com.welrelia.face.helpers.ApiHelper

suspend fun DrawBoardActivity.postWorksRequest(
    body: PostWorksBody
) = ApiHelper.api.postWorks(body)
