/*
 * Turns each Result update of a feedback-image request into UI. Loading shows the fragment's
 * loading dialog, creating it once and storing it on the fragment. Success dismisses that dialog
 * and opens a FeedbackImageDialog with the returned URL, and any other state dismisses it and
 * shows the result message as a toast.
 */
package app.settings.ui;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.Result;
import com.tencent.mars.xlog.DFLog;

import dialog.LoadingDialog;

import java.util.Objects;

import app.util2.ToastUtils;
import widget.FeedbackImageDialog;

public final class FeedbackImageObserver implements Observer<Result> {

	public final AboutFragment fragment;

	public final Context context;

	@Override
	public final void onChanged(Result result) {
        if (result.isSuccess()) {
          LoadingDialog dialog = fragment.loadingDialog;
          if (dialog != null) {
            dialog.dismiss();
          }
          FeedbackImageDialog imageDialog = new FeedbackImageDialog(context);

          Object object = result.getData();
          // Success data must be a non-null String: null throws NullPointerException here and any
          // other type fails the cast.
          Objects.requireNonNull(object);
          String url = (String) object;
          DFLog.d(imageDialog.tag, "setFeedbackImage %s", url);
          imageDialog.imageUrl = url;
          imageDialog.show();
        } else if (result.isLoading()) {
          if (fragment.loadingDialog == null) {
            // Built from the fragment's own context, which requireContext throws for when the
            // fragment is not attached; the stored context is used only for the image dialog.
            fragment.loadingDialog = new LoadingDialog(fragment.requireContext(), R.style.dialog);
          }
          LoadingDialog dialog = fragment.loadingDialog;
          if (dialog != null)
            dialog.show();
        } else {
          LoadingDialog dialog = fragment.loadingDialog;
          if (dialog != null) {
			dialog.dismiss();
          }
          ToastUtils.showToastText(result.getMessage(), false);
        }
	}

    public FeedbackImageObserver(final AboutFragment fragment, final Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
