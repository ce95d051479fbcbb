/*
 * Shared NoticeCallback instance whose class declares no members of its own.
 */
package app.util;

public final class NoOpCallback implements notice.NoticeCallback {

    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
