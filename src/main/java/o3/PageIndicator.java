/*
 * Two-call contract between a banner and whatever shows its page dots.
 */
package o3;

/**
 * A banner's page indicator: told how many pages there are and which one shows.
 */
public interface PageIndicator {
    void setPageCount(int count);

    void setCurrent(int current);
}
