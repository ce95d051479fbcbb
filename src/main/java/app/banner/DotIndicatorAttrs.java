package app.banner;

/**
 * Holds attribute IDs for DotIndicator widget.
 */
public final class DotIndicatorAttrs {
    /**
     * The entries are consecutive and ascending. Keep this order when changing them.
     */
    public static final int[] dotAttrIds = {
        2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490,
        2130903491, 2130903492
    };
}
