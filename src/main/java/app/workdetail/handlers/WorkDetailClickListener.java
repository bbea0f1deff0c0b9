package app.workdetail.handlers;

import android.util.Log;
import android.view.View;

import app.common.UserSession;

import com.welrelia.face.App;
import com.welrelia.face.dialogs.ShareDialog;
import com.welrelia.face.pages.workDetail.WorkDetailActivity;
import com.welrelia.face.pages.workDetail.WorkDetailOpenDraw;
import com.welrelia.face.pages.workDetail.WorkDetailShareAction;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles clicks on the work detail screen. action picks it: 0 shares, 1 creates, and any other
 * value acts as 0 does.
 */
public final class WorkDetailClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // share button: track the click, then offer the share dialog
                WorkDetailActivity activity = mActivity;
                String msg = "\u57cb\u70b9 --- " + "xiangqing.share.CK";
                Log.d("Wand", msg);
                MobclickAgent.onEvent(App.getContext(), "xiangqing.share.CK");
                // The click is tracked before this check, so it is counted even when sharing is
                // not allowed and no dialog opens.
                if (activity.detailViewModel.isLoaded) {
                    ShareDialog dialog = new ShareDialog(activity, false);
                    dialog.setTipText("\u5206\u4eab");
                    dialog.show();
                    // The share listener is set only after show() has been called.
                    dialog.setShareListener(new WorkDetailShareAction(activity));
                }
                break;
            }
            case 1: {
                // create button: track the click, then run the create action
                WorkDetailActivity activity = mActivity;
                String msg = "\u57cb\u70b9 --- " + "xiangqing.create.CK";
                Log.d("Wand", msg);
                MobclickAgent.onEvent(App.getContext(), "xiangqing.create.CK");
                // The create action never runs directly. It always goes through
                // UserSession.requireLogin.
                UserSession.INSTANCE.requireLogin(activity, new WorkDetailOpenDraw(activity));
                break;
            }
            default:
                new WorkDetailClickListener(mActivity, 0).onClick(view);
                break;
        }
    }

    public final int action;
    public final WorkDetailActivity mActivity;

    /**
     * The activity comes first and the action index second. action is fixed for the listener's
     * lifetime.
     */
    public WorkDetailClickListener( WorkDetailActivity workDetailActivity,int action) {
        this.action = action;
        mActivity = workDetailActivity;

    }

}
