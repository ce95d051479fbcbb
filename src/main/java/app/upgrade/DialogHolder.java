package app.upgrade;

import android.app.Dialog;

import core.UpgradeConfig;

public final class DialogHolder implements UpgradeConfig.DialogProvider {
    public Dialog dialog; // 对话框
    public final boolean cancelable;

    public DialogHolder(final boolean cancelable) {
        this.cancelable = cancelable;
    }
}
