package app.settings.ui;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.Result;
import com.tencent.mars.xlog.DFLog;

import dialog.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

import app.util2.ToastUtils;
import widget.FeedbackImageDialog;

/**
 * Maps a Result to UI. Success shows the returned image URL in a dialog, loading shows the
 * spinner, and any other state shows the message as a toast. The loading dialog is dismissed on
 * success and on failure.
 */
public final class FeedbackImageObserver implements Observer<Result> {

	public final AboutFragment activity;

	public final Context context;

	@Override
	public final void onChanged(Result result1) {
		Result result = (result1);
		AboutFragment activity = this.activity;
		Context context = this.context;
        int initState = AboutFragment.initState;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        if (result.isSuccess()) {
          LoadingDialog dialog = activity.loadingDialog;
          if (dialog != null) {
            dialog.dismiss();
          }
          FeedbackImageDialog dialog2 = new FeedbackImageDialog(context);

          Object object = result.getData();
          // On success the data must be a non-null String URL. Otherwise this check or the cast
          // throws.
          Intrinsics.checkNotNull(object);
          String url = (java.lang.String)object;
          Intrinsics.checkNotNullParameter(url, "url");
          DFLog.Companion companion = DFLog.Companion;
          String tag = dialog2.tag;
          companion.d((tag == null) ? null : tag, "setFeedbackImage %s", url);
          dialog2.imageUrl = url;
          dialog2.show();
        } else if (result.isLoading()) {
          // The loading dialog is created once and reused for later loading states.
          if (activity.loadingDialog == null) {
			Context context1 = activity.requireContext();
            activity.loadingDialog = new LoadingDialog(context1, R.style.dialog);
          }
          LoadingDialog dialog2 = activity.loadingDialog;
          if (dialog2 != null)
            dialog2.show();
        } else {
          LoadingDialog dialog = activity.loadingDialog;
          if (dialog != null) {
			dialog.dismiss();
          }
          ToastUtils.showToastText(result.getMessage(), false);
        }
	}

    public FeedbackImageObserver(final AboutFragment activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }
}
