/*
 * Broadcast-based counterpart of the content-observer listener, keeping shared views in sync with
 * a "hide_company" flag stored in shared preferences. Attaching a view applies the saved value and
 * lazily registers one receiver, held in a shared single-slot array, that updates every attached
 * view from the broadcast's extra. Detaching removes the view and unregisters that receiver once
 * the shared list is empty.
 */
package app.velvalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.List;

import app.util2.LogUtils;

public class ReceiverAttachListener implements View.OnAttachStateChangeListener {
	public final View anchor;
	/**
	 * Shared single-slot holder, so all listeners reuse one registered receiver.
	 */
	public final BroadcastReceiver[] receivers;
	public final Context context;
	public final List views;
	
	public ReceiverAttachListener(Context context, BroadcastReceiver[] receivers, List views, View anchor) {
		this.context = context;
		this.receivers = receivers;
		this.views = views;
		this.anchor = anchor;
	}
	
	@Override
	public void onViewAttachedToWindow(View view) {
		// Reads the "base_sp" preferences file; when no value is stored the default false leaves
		// the view visible.
		view.setVisibility(context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getBoolean("hide_company", false) ? View.GONE : View.VISIBLE);
		if (receivers[0] == null) {
			receivers[0] = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					boolean isHide = intent.getBooleanExtra("hide_company", false);
					// Only attached views are updated; detached ones pick up the saved value on
					// their next attach.
					for (View view : (List<View>) views) {
						if (view.isAttachedToWindow()) {
							view.setVisibility(isHide ? View.GONE : View.VISIBLE);
						}
					}
				}
			};
			try {
				context.registerReceiver(receivers[0], new IntentFilter("cn.cardoor.intent.action.HIDE_COMPANY"));
			} catch (Exception e) {
				LogUtils.errorWithThrowable("VelvaLixUtil", e, "call registerReceiver occur error.");
			}
		}
	}
	
	@Override
	public void onViewDetachedFromWindow(View view) {
		anchor.removeOnAttachStateChangeListener(this);
		views.remove(view);
		// Unregisters only after the last view is gone, since other views still depend on the
		// shared receiver.
		if (views.size() == 0) {
			if (receivers[0] != null) {
				LogUtils.debug("VelvaLixUtil", "call unregisterReceiver");
				try {
					context.unregisterReceiver(receivers[0]);
				} catch (Exception e) {
					LogUtils.errorWithThrowable("VelvaLixUtil", e, "call unregisterReceiver occur error.");
				}
			}
		}
	}
}
