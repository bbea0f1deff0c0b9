/*
 * Save-button click handler that logs the save tracking event first and then asks the activity to
 * post the work.
 */
package com.welrelia.face.pages.draw

import android.view.View

import tracking.EventLogger

class SaveClickListener(private val activity: DrawBoardActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        EventLogger.logEvent("\u57cb\u70b9 --- ", "create.save.CK", "msg", "Wand", "create.save.CK")
        activity.postWork()
    }
}
