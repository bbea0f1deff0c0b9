/*
 * Extension that sends a MakeResultBody through the shared ApiHelper API client.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.req.MakeResultBody
import com.welrelia.face.helpers.ApiHelper

suspend fun DrawBoardActivity.makeResultRequest(
    body: MakeResultBody
) = ApiHelper.api.makeResult(body)
