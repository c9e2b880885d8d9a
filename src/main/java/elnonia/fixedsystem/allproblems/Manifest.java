/*
 * Holds one permission name string, built from the app's package name, as a constant.
 */
package elnonia.fixedsystem.allproblems;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "elnonia.fixedsystem.allproblems.permission.C2D_MESSAGE";
    }
}
