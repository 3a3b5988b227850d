/*
 * Exposes one permission name, prefixed with this package, as a compile-time string constant.
 */
package de.dorvitra.wifilocating;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "de.dorvitra.wifilocating.permission.C2D_MESSAGE";
    }
}
