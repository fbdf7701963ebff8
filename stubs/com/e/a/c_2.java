package com.e.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the skin library's resources: a skin's drawables and colours by name, looked up in
 * the app's own resources.
 */
public class c_2 {

    private final Context context;

    c_2(Context context) {
        this.context = context;
    }

    /**
     * The drawable of that name, null where there is none.
     */
    public Drawable a(String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The colour of that name, -1 where there is none.
     */
    public int b(String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? -1 : ContextCompat.getColor(context, id);
    }
}
