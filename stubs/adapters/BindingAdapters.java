package adapters;

import android.widget.TextView;

/**
 * Stand-in for the databinding adapters library's text setter (TextViewBindingAdapter.setText):
 * sets the text only when it differs from what the view shows.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Spans are not compared; the library compares Spanned text with equals.
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
