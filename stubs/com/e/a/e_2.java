package com.e.a;

import android.app.ActivityThread;

/**
 * Stand-in for the skin library, which no registry serves. It has the one instance that a() hands
 * out; no other skin than the app's own is ever in use, so b() is false and e() looks every name up
 * in the app's own resources.
 */
public class e_2 {

    private static final e_2 instance = new e_2();

    public static e_2 a() {
        return instance;
    }

    /**
     * Whether a skin other than the app's own is in use.
     */
    public boolean b() {
        return false;
    }

    /**
     * The resources of the skin in use.
     */
    public c_2 e() {
        return new c_2(ActivityThread.currentApplication());
    }
}
