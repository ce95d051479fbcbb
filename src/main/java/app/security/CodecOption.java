package app.security;

/**
 * Optional codec settings of a {@link net.rentarex.RequestConfig}; the app passes none.
 */
public interface CodecOption {
}
