/*
 * Adapts the appcompat ActionMode contract onto an ActionBarContextView: title, subtitle, custom
 * view and title-optional state are read from and written to that view, while menu events and
 * lifecycle calls are forwarded to the supplied ActionMode.Callback. The constructor builds the
 * MenuBuilder and registers this object as its callback. Menu selections and mode changes
 * therefore come back through onMenuItemSelected and onMenuModeChange, and from there reach the
 * client callback.
 */
package app.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionMode implements MenuBuilder.Callback {
    public Context context;
    public boolean finished;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    public WeakReference<View> customViewRef;
    public MenuBuilder menu;

    public ContextActionMode(Context context, ActionBarContextView actionBarContextView, ActionMode.Callback callback, boolean isFloat) {
        this.context = context;
        this.contextView = actionBarContextView;
        this.callback = callback;
        // The menu is built with the context view's context rather than the constructor's context,
        // the same one getMenuInflater uses.
        MenuBuilder menuBuilder = new MenuBuilder(actionBarContextView.getContext());
        menuBuilder.setDefaultShowAsAction(1);
        this.menu = menuBuilder;
        menuBuilder.setCallback(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // Runs the client's onPrepareActionMode before the overflow menu is shown, so items
        // reflect the current state when the overflow opens.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public void finish() {
        // Only the first call does anything, so onDestroyActionMode is delivered at most once per
        // instance.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.contextView.sendAccessibilityEvent(32);
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        // Returns null both when no custom view was set and when the weakly held view has been
        // garbage collected.
        WeakReference<View> weakReference = this.customViewRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Each call creates a new inflater bound to the context view's context.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the stored reference as well as the view's custom view.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        // The resource id is resolved through the constructor's context, not the context view's
        // context.
        this.contextView.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(int resId) {
        this.contextView.setTitle(this.context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint is recorded by the base class first and then applied to the view, so both
        // report the same value.
        super.setTitleOptionalHint(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }
}
