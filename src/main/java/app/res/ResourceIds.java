/*
 * Holds fixed integer resource ids for an icon, a banner and a layout.
 */
package app.res;

/**
 * Resource id constants.
 */
public final class ResourceIds {

    public static final int iconId = 2130903081;
    public static final int bannerId = 2130903196;

    public static final int layoutId = 2130903224;

}
