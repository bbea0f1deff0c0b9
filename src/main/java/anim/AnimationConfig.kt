package anim

import android.view.animation.Animation
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * One of BasePopup's animation presets (razerdp.util.animation). The library builds a preset's
 * Animation only inside its own package, so it is built here through its public AnimationHelper.
 */
class AnimationConfig(private val translation: TranslationConfig) {

    /** The show animation for true, the dismiss animation for false. */
    fun buildAnimation(show: Boolean): Animation {
        val builder = AnimationHelper.asAnimation().withTranslation(translation)
        return if (show) builder.toShow() else builder.toDismiss()
    }
}

/** The paint-width popup slides in from below its anchor and back out. */
object PresetAnimationConfig {
    val SHOW = AnimationConfig(TranslationConfig.FROM_BOTTOM)
    val DISMISS = AnimationConfig(TranslationConfig.TO_BOTTOM)
}
