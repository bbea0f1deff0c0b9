// Stand-in for NewbieGuide's builder (com.app.hubert.guide.core.Builder), not served here: show()
// lays a dimmed layer over the activity's content with holes at the highlighted views, shows the
// pages one by one (a tap moves on, the last tap removes the layer) and remembers the label as shown,
// so that a later show() of it does nothing unless alwaysShow is set.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import java.util.ArrayList;
import java.util.List;

public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * In this stub, show() returns nothing, whereas NewbieGuide's show() returns a Controller that
     * can remove or reset the guide.
     */
    public void show() {
        if (TextUtils.isEmpty(label)) throw new IllegalArgumentException("a guide needs a label (setLabel) to remember that it was shown");
        SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if ((!alwaysShow && shown.getInt(label, 0) > 0) || pages.isEmpty()) return;
        shown.edit().putInt(label, shown.getInt(label, 0) + 1).apply();
        ViewGroup content = activity.findViewById(android.R.id.content);
        GuideLayer layer = new GuideLayer(activity, content);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.showPage(0);
    }

    private final class GuideLayer extends FrameLayout {
        private final ViewGroup content;
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mask = new Path();
        private int index;

        GuideLayer(Context context, ViewGroup content) {
            super(context);
            this.content = content;
            dim.setColor(0xB2000000);
            setWillNotDraw(false);
            setOnClickListener(v -> {
                if (index + 1 < pages.size()) showPage(index + 1);
                else content.removeView(this);
            });
        }

        void showPage(int index) {
            this.index = index;
            removeAllViews();
            GuidePage page = pages.get(index);
            mask.reset();
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, content.getWidth(), content.getHeight(), Path.Direction.CW);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (page.getLayoutResId() != 0) addView(inflater.inflate(page.getLayoutResId(), this, false));
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(content);
                if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                    mask.addCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, Path.Direction.CW);
                } else {
                    mask.addRoundRect(rect, highLight.getRound(), highLight.getRound(), Path.Direction.CW);
                }
                RelativeGuide guide = highLight.getRelativeGuide();
                if (guide != null) addView(inflater.inflate(guide.layout, this, false), besides(rect, guide.gravity));
            }
            invalidate();
        }

        // Places a tip on the given side of the highlighted area.
        private LayoutParams besides(RectF rect, int gravity) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switch (gravity) {
                case Gravity.LEFT:
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    params.rightMargin = (int) (content.getWidth() - rect.left);
                    params.topMargin = (int) rect.top;
                    break;
                case Gravity.TOP:
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.bottomMargin = (int) (content.getHeight() - rect.top);
                    params.leftMargin = (int) rect.left;
                    break;
                case Gravity.BOTTOM:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.topMargin = (int) rect.bottom;
                    params.leftMargin = (int) rect.left;
                    break;
                default:
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = (int) rect.right;
                    params.topMargin = (int) rect.top;
            }
            return params;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mask, dim);
        }
    }
}
