/*
 * Helpers that derive ripple colors from a ColorStateList and check a color list before use.
 * convertToRippleColorList builds a two-entry list from the source's selected-pressed and pressed
 * colors, each with its alpha doubled through getRippleColorForState. validateColor turns null
 * into a transparent list and logs a warning on API 22 to 27 when the default color is transparent
 * but the pressed color is not. The state arrays are built once in the static block.
 */
package app.ui.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class RippleColorUtils {
    public static final int[] STATE_ENABLED_PRESSED;
    public static final int[] STATE_PRESSED;
    public static final int[] STATE_SELECTED;
    public static final int[] STATE_SELECTED_PRESSED;
    public static final String TAG;

    public static ColorStateList convertToRippleColorList(ColorStateList colorStateList2) {
        // The selected entry comes first because ColorStateList returns the first matching state
        // set; StateSet.NOTHING is empty and matches any state, so it has to be last as the
        // fallback.
        return new ColorStateList(new int[][]{STATE_SELECTED, StateSet.NOTHING}, new int[]{getRippleColorForState(colorStateList2, STATE_SELECTED_PRESSED), getRippleColorForState(colorStateList2, STATE_PRESSED)});
    }

    public static int getRippleColorForState(ColorStateList colorStateList, int[] iArr) {
        int i = 0;
        if (colorStateList != null) {
            // Looks up the color for the given states and falls back to the list's default color;
            // a null list leaves 0, fully transparent black.
            i = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
        }
        // The alpha is doubled and capped at 255 while RGB is kept. For example, alpha 64 becomes
        // 128, alpha 160 would give 320 and is clamped to 255, and alpha 0 stays 0.
        return ColorUtils.setAlphaComponent(i, Math.min(Color.alpha(i) * 2, 255));
    }

    public static ColorStateList validateColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            // Null becomes a single fully transparent color, so callers always get a non-null
            // list.
            return ColorStateList.valueOf(0);
        }
        // The check runs only on API levels 22 through 27, and the list is returned unchanged
        // whether or not the warning is logged.
        if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    /**
     * True only when the array holds state_enabled and at least one of the other three states; order
     * and duplicates do not matter, and an empty array gives false.
     */
    public static boolean isEnabledAndInteractive(int[] iArr) {
        boolean enabled = false;
        boolean interactive = false;
        for (int state : iArr) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        return enabled && interactive;
    }

    static {
        STATE_PRESSED = new int[]{android.R.attr.state_pressed};
        STATE_SELECTED_PRESSED = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
        STATE_SELECTED = new int[]{android.R.attr.state_selected};
        STATE_ENABLED_PRESSED = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        TAG = RippleColorUtils.class.getSimpleName();
    }
}
