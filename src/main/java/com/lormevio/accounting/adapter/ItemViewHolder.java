package com.lormevio.accounting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row with three content views and two slide views that show while the row is swiped.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    final View contentView1;
    final View contentView2;
    final View contentView3;
    final View slideView1;
    final View slideView2;

    public ItemViewHolder(View itemView, View contentView1, View contentView2, View contentView3, View slideView1,
            View slideView2) {
        super(itemView);
        this.contentView1 = contentView1;
        this.contentView2 = contentView2;
        this.contentView3 = contentView3;
        this.slideView1 = slideView1;
        this.slideView2 = slideView2;
    }
}
