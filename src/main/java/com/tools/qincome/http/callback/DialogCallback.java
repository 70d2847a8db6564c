package com.tools.qincome.http.callback;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import com.lzy.okgo.request.base.Request;

/**
 * 带加载框的回调: a loading dialog shows on the activity from the start of the request to its end.
 */
public abstract class DialogCallback<T> extends HttpCallback<T> {
    private final Activity activity;
    private Dialog dialog;

    public DialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (!activity.isFinishing()) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        super.onStart(request);
    }

    @Override
    public void onFinish() {
        // A destroyed activity has already taken its windows down.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) dialog.dismiss();
    }
}
