/*
 * Dismisses the holder's dialog, but only while the current activity is valid and the dialog is
 * showing; any dismissal exception is swallowed.
 */
package app.upgrade;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;

public class DismissDialogTask implements Runnable {
	public final DialogHolder holder;

	public DismissDialogTask(final DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		if (Utils.isActivityValid(UpgradeManager.getInstance().getCurrentActivity()) && holder.dialog.isShowing()) {
			try {
				holder.dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
