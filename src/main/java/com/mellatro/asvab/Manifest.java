/*
 * Holds the app's C2D_MESSAGE permission name as one string constant.
 */
package com.mellatro.asvab;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mellatro.asvab.permission.C2D_MESSAGE";
    }
}
