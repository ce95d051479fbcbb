/*
 * A view provider that also reports whether its view is currently available.
 */
package ads.mediation;

public interface BooleanViewProvider extends ViewProvider {
    boolean isAvailable();
}
