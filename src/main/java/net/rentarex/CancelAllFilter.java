package net.rentarex;

/**
 * Matches every request, so passing it to cancel() drops all pending requests.
 */
public class CancelAllFilter implements Request2.RequestFilter {
    @Override
    public boolean matches(Request2 request) {
        return true;
    }
}
