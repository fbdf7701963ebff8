package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/** View helpers shared by the screens and the list adapters. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The view with the id in root's tree, or null; found views are kept in root's tag unless it holds another. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        Object tag = root.getTag();
        if (tag == null) {
            tag = new SparseArray<View>();
            root.setTag(tag);
        } else if (!(tag instanceof SparseArray)) {
            return (T) root.findViewById(id);
        }
        SparseArray<View> views = (SparseArray<View>) tag;
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) views.put(id, view);
        }
        return (T) view;
    }

    /** "#RRGGBB" as a colour; an empty or unreadable one gives 0, which keeps an icon's own colours. */
    static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) return 0;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    static TextView newText(Context context, float sizeSp, int color, boolean singleLine) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        if (singleLine) {
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        return text;
    }
}
