/*
 * Long-press handler that toggles the "hide_company" flag based on the watched view's current
 * visibility. When the provider app is present, the new value is inserted through its content
 * provider; otherwise it is saved to preferences and broadcast, carrying this app's package name
 * as the control source.
 */
package app.velvalix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util2.PrefsUtils;
import app.util.LongPressHelper;

public class VelvaLixClickListener implements LongPressHelper.PressListener {
	public final View view;
	
	public VelvaLixClickListener(View view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onLongPress(View view) {
		// Visible now means the press requests hiding: a VISIBLE view gives true and a GONE view
		// gives false, so each press flips the state.
		boolean isHide = this.view.getVisibility() == View.VISIBLE;
		// Set by VelvaLixUtil.refreshHideReceiver, which must have run first for this branch to
		// pick the right store.
		if (VelvaLixUtil.varietyInstalled) {
			Context context = view.getContext();
			 //写入
			ContentValues values = new ContentValues();
			values.put("_key_", "hide_company");
			values.put("_value_", isHide);
			Uri.Builder builder = new Uri.Builder()
				.scheme("content")
				.authority("com.quamedex.variety.ExportedProvider");
			builder.appendPath("kv_config");
			builder.appendQueryParameter("type", "boolean");
			context.getContentResolver().insert(builder.build(), values);
		} else {
			PrefsUtils.putSpBoolean(view.getContext(), "hide_company", isHide);
			view.getContext().sendBroadcast(
				new Intent("cn.cardoor.intent.action.HIDE_COMPANY")
					.putExtra("hide_company", isHide)
					.putExtra("ctrl_source", view.getContext().getPackageName()));
		}
	}
}
