/*
 * Holds this app's custom C2D_MESSAGE permission name as a constant.
 */
package nl.renmelix.africa_cup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.renmelix.africa_cup.permission.C2D_MESSAGE";
    }
}
