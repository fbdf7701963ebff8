/*
 * On a tap on a list row, shows a short toast with the fund summary's name and its balance in the
 * fragment's decimal format.
 */
package com.lormevio.accounting.jz;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lormevio.accounting.data.FundSummary;

/** A tap on a row (not the header) shows its bill type and amount. */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final FormsFragment fragment;
    final ListView listView;

    ListItemClickListener(FormsFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include header rows: with one header, position 3 is adapter item 2, and the
        // header itself gives -1.
        int index = position - listView.getHeaderViewsCount();
        // Positions outside the adapter, such as headers or footers, show nothing.
        if (index >= 0 && index < fragment.adapter.getCount()) {
            FundSummary item = fragment.adapter.getItem(index);
            Toast.makeText(view.getContext(), item.getName() + " " + fragment.decimalFormat.format(item.getBalance()),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
