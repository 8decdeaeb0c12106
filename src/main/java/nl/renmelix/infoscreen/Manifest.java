/*
 * Exposes one custom permission name as a string constant.
 */
package nl.renmelix.infoscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.renmelix.africa_cup.permission.C2D_MESSAGE";
    }
}
