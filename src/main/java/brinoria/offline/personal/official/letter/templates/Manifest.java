/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package brinoria.offline.personal.official.letter.templates;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "brinoria.offline.personal.official.letter.templates.permission.C2D_MESSAGE";
    }
}
