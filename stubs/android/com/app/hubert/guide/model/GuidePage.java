// Stand-in for NewbieGuide's page (com.app.hubert.guide.model.GuidePage), not served here: one step
// of a guide, a layout shown over the screen and the views it highlights.
package com.app.hubert.guide.model;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutResId;

    public GuidePage setLayoutRes(int resId) {
        this.layoutResId = resId;
        return this;
    }

    /** A missing (null) view is left out. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        if (view != null) highLights.add(new HighLight(view, shape, round, padding, relativeGuide));
        return this;
    }

    /** The page's layout, or 0 for none. */
    public int getLayoutResId() {
        return layoutResId;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }
}
