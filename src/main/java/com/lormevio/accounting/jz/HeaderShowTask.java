package com.lormevio.accounting.jz;

import android.view.View;
import android.widget.ListView;

import com.lormevio.accounting.R;

/** Scrolls the list back to its header (pie and total). */
class HeaderShowTask implements Runnable {
    final FormsFragment fragment;

    HeaderShowTask(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View root = fragment.getView();
        if (root != null) {
            ((ListView) root.findViewById(R.id.form_list)).setSelection(0);
        }
    }
}
