/*
 * Base activity with a toolbar whose up button finishes it, helpers for toasts and a progress
 * dialog, and Rx subscriptions that all end in onDestroy. handleNoUser passes a fixed message to
 * Logger and then closes the screen.
 */
package com.lormevio.accounting.jz;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseToolbarActivity extends AppCompatActivity {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressDialog loading;

    void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    void handleNoUser() {
        new Logger().showMessage("未找到当前用户");
        finish();
    }

    void showLoading(String message) {
        // Each call replaces the stored dialog, so dismissLoading closes only the most recent one.
        loading = ProgressDialog.show(this, null, message);
    }

    void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    void setUpToolbar(String title) {
        // Needs a view with id toolbar in the activity's layout, set before this call.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Ends every subscription added through addSubscription as the activity is destroyed, so
        // no later result reaches this activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
