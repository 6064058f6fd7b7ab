/*
 * Holds two permission name strings in the app's own package namespace as constants that code can
 * reference.
 */
package ua.zenteren.sport;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "ua.zenteren.sport.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "ua.zenteren.sport.permission.C2D_MESSAGE";
    }
}
