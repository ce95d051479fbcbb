/*
 * Callback for page changes, plus a setter for the current index.
 */
package app.banner;

public interface PageChangeListener {
    void onPageChanged(int number, int i);
    void setCurrent(int index);
}
