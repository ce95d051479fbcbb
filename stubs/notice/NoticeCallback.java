package notice;

/**
 * Stand-in: the result callback of the native-library loader that app.util.Notifier uses. The
 * app only ever passes a silent one, so it has no members.
 */
public interface NoticeCallback {
}
