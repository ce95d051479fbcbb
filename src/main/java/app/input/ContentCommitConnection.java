/*
 * Wraps an InputConnection so that committed content such as an image is first offered to the
 * listener, and reaches the wrapped connection only when the listener declines it.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import compat.InputContentHandler;

public class ContentCommitConnection extends InputConnectionWrapper {

    public final CommitListener commitListener;

    public ContentCommitConnection(InputConnection target, boolean apply, CommitListener commitListener) {
        super(target, apply);
        this.commitListener = commitListener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opt) {
        ContentInfoWrapper contentInfo = null;
        // InputContentInfo exists only from API 25 (N_MR1), so on older devices, or when no info
        // is given, the listener receives null instead of a wrapper.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            contentInfo = new ContentInfoWrapper(new ContentInfoWrapper.InfoHolder(inputContentInfo));
        }
        // The listener must also be an InputContentHandler, or this cast throws
        // ClassCastException; returning true consumes the commit.
        if (((InputContentHandler) commitListener).onCommitContent(contentInfo, flags, opt)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opt);
    }
}
