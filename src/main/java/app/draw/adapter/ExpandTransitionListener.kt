package app.draw.adapter

import android.transition.Transition
import com.welrelia.face.pages.draw.DrawBoardActivity

/**
 * Lets the preview card take the next tap once its expand/shrink transition has ended or been
 * cancelled.
 */
class ExpandTransitionListener(private val activity: DrawBoardActivity) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) = Unit

    override fun onTransitionEnd(transition: Transition) {
        activity.showGuide = true
    }

    override fun onTransitionCancel(transition: Transition) {
        activity.showGuide = true
    }

    override fun onTransitionPause(transition: Transition) = Unit

    override fun onTransitionResume(transition: Transition) = Unit
}
