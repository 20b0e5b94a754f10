/*
 * Exposes a single resource identifier, assigned once in a static initializer.
 */
package app.resources;

public final class ResourceIdsA {
    public static final int value;

    static {
        value = 0x7f030148;
    }
}
