/*
 * Forwards a tap on a list row in MainActivity to the list adapter, passing the tapped position to
 * its select method.
 */
package com.lormevio.accounting.jz;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener of list items in MainActivity
 */

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listAdapter.select(position);
    }
}
