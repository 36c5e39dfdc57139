/*
 * Holds one constant: the app-scoped C2D_MESSAGE permission name.
 */
package fr.dranetix.abrugby;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="fr.dranetix.abrugby.permission.C2D_MESSAGE";
    }
}
