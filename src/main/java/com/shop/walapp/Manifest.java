/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.shop.walapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.shop.walapp.permission.C2D_MESSAGE";
    }
}
