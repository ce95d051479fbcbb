/*
 * Click listener that PositionCloseButton sets on the dialog's content layout; a tap dismisses the
 * dialog reached through the owning ShowCloseRunnable.
 */
package com.quamedex.bases.ad;

import android.view.View;

/**
 * Dismiss the dialog on click.
 */
public class DismissOnClick implements View.OnClickListener {
    public final PositionCloseButton positionCloseButton;

    public DismissOnClick(PositionCloseButton positionCloseButton) {
        this.positionCloseButton = positionCloseButton;
    }

    @Override
    public void onClick(View v) {
        positionCloseButton.owner.dialog.dismiss();
    }
}
