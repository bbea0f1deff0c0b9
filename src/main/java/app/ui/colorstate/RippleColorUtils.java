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
        // The selected state takes the selected-pressed color; every other state takes the pressed
        // color.
        return new ColorStateList(new int[][]{STATE_SELECTED, StateSet.NOTHING}, new int[]{getRippleColorForState(colorStateList2, STATE_SELECTED_PRESSED), getRippleColorForState(colorStateList2, STATE_PRESSED)});
    }

    public static int getRippleColorForState(ColorStateList colorStateList, int[] iArr) {
        int i = 0;
        if (colorStateList != null) {
            // A null list leaves the color at 0; otherwise an unmatched state falls back to the
            // default color.
            i = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
        }
        // The alpha passed on is doubled and capped at 255: alpha 100 gives 200, alpha 180 gives
        // 255.
        return ColorUtils.setAlphaComponent(i, Math.min(Color.alpha(i) * 2, 255));
    }

    public static ColorStateList validateColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            return ColorStateList.valueOf(0);
        }
        // Only on SDK 22 to 27: warns when the default is fully transparent but the
        // enabled-pressed color is not. The list is returned either way.
        if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    /**
     * True only when the array holds 16842910 and at least one of the other three values; order
     * and duplicates do not matter, and an empty array gives false.
     */
    public static boolean isEnabledAndInteractive(int[] iArr) {
        boolean z = false;
        boolean z2 = false;
        for (int i : iArr) {
            if (i == 16842910) {
                z = true;
            } else if (i == 16842908 || i == 16842919 || i == 16843623) {
                z2 = true;
            }
        }
        return z && z2;
    }

    static {
        STATE_PRESSED = new int[]{16842919};
        STATE_SELECTED_PRESSED = new int[]{16842913, 16842919};
        STATE_SELECTED = new int[]{16842913};
        STATE_ENABLED_PRESSED = new int[]{16842910, 16842919};
        TAG = RippleColorUtils.class.getSimpleName();
    }
}
