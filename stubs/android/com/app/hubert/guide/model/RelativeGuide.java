// Stand-in for NewbieGuide's tip beside a highlight (com.app.hubert.guide.model.RelativeGuide), not
// served here: a layout shown on one side (Gravity.LEFT/TOP/RIGHT/BOTTOM) of the highlighted view.
package com.app.hubert.guide.model;

public class RelativeGuide {
    public final int layout;
    public final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
