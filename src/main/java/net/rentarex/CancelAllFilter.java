/*
 * Request filter that matches every request, so passing it to cancel selects every pending
 * request.
 */
package net.rentarex;

public class CancelAllFilter implements Request.RequestFilter {
    @Override
    public boolean matches(Request request) {
        return true;
    }
}
