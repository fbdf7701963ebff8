/*
 * Handles a tap on the delete button: closes the activity's dialog, removes the given book type,
 * then records an analytics event for the deletion.
 */
package com.lormevio.accounting.jz;

import android.view.View;

import com.lormevio.accounting.db.BooksType;
import com.umeng.analytics.MobclickAgent;

/**
 * Click listener for deleting book button
 */

class BookDeleteClickListener implements View.OnClickListener {
    final MainActivity activity;
    final BooksType bookType;

    BookDeleteClickListener(MainActivity activity, BooksType bookType) {
        this.activity = activity;
        this.bookType = bookType;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.removeBooksType(bookType);
        MobclickAgent.onEvent(JZApp.getAppContext(), "delete_account_book", "删除账本");
    }
}
