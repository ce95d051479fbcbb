package app.upgrade;

import core.UpgradeContext;
import core.UpgradeUtils;

public class DismissDialogTask implements Runnable {
	public final DialogHolder holder;

	public DismissDialogTask(final DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		if (UpgradeUtils.isActivityAlive(UpgradeContext.get().currentActivity) && holder.dialog.isShowing()) {
			try {
				holder.dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
