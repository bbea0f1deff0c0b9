/*
 * Shared setup for the login and Mine tests: a clean session against the stub server, a user
 * signed in through the API with optional works, opening the activity a screen just started, and
 * counting user-change events. Call freshSession before the others, so that MMKV is initialized
 * and no earlier user remains.
 */
package com.welrelia.face.login

import android.app.Activity
import android.content.Intent
import app.common.UserSession
import com.tencent.mmkv.MMKV
import com.welrelia.face.beans.event.UserChangeEvent
import com.welrelia.face.beans.req.PostWorksBody
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.beans.resp.AuthResp
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stub server, a fresh store and no signed-in user. */
fun freshSession(): String {
    // The base URL of the stub server, which is also the prefix of the work picture URLs below.
    val base = StubServer.ensureStarted()
    MMKV.initialize(RuntimeEnvironment.getApplication())
    UserSession.clear()
    return base
}

/** A user signed in by phone, with [works] works of its own on the server. */
fun signedInUser(phone: String, works: Int = 0): AuthResp = runBlocking {
    val api = ApiHelper.api
    // Signs in by SMS through the API directly and stores the user, skipping the login screens.
    val user = api.smsLogin(UTokenBody(phone)).data!!
    UserSession.saveUser(user)
    val pics = StubServer.ensureStarted() + "pics/work-$phone-"
    // Work i gets the picture URL base + "pics/work-<phone>-i.png" and the data "d<i>", so each
    // work of each user is distinct.
    repeat(works) { api.postWorks(PostWorksBody(styleCode = "cute", resultPic = "$pics$it.png", data = "d$it")) }
    user
}

/** The activity that [from] started last, built from the intent it sent. */
fun <T : Activity> next(from: Activity, type: Class<T>, forResult: Boolean = false): Pair<T, Intent> {
    val shadow = shadowOf(from)
    // A start for a result is wrapped, so its intent is unwrapped to match a plain start.
    val intent = if (forResult) shadow.nextStartedActivityForResult.intent else shadow.nextStartedActivity
    // The assertion message is the actual class name, so a failure names the wrong screen.
    assertTrue(intent.component!!.className, intent.component!!.className == type.name)
    // Builds the next screen from the exact intent that was sent, so its extras reach it.
    return Robolectric.buildActivity(type, intent).setup().get() to intent
}

class UserChanges {
    var count = 0

    @Subscribe
    fun onUserChange(event: UserChangeEvent) {
        count++
    }

    /**
     * Counts only while block runs. It registers first and unregisters in finally even when block
     * throws, so events from later tests are not counted.
     */
    fun <T> watch(block: () -> T): T {
        EventBus.getDefault().register(this)
        try {
            return block()
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
