package net.rentarex;

/**
 * Optional listener of a {@link RequestConfig}; the app passes none.
 */
public interface Listener {
}
