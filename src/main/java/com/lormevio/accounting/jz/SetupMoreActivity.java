/*
 * Settings screen whose one wired control is the update check. A click shows a loading view and
 * runs UpdateCheckLoader on the io scheduler. UpdateCheckSubscriber receives the result on the
 * main thread. dismissProgress and showUpdateDialog are the package-visible hooks for closing the
 * loading view and offering a newer version.
 */
package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Logger;

import rx.Observable;

/**
 * Settings: "check for update" asks the server for the newest version and offers it when newer.
 */
public class SetupMoreActivity extends BaseToolbarActivity implements View.OnClickListener {
    final Logger log = new Logger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_more);
        setUpToolbar(getString(R.string.setup_title));
        findViewById(R.id.setup_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new check.
        showLoading(getString(R.string.setup_checking));
        addSubscription(Observable.create(new UpdateCheckLoader(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UpdateCheckSubscriber(this)));
    }

    /**
     * Exposes dismissLoading to other classes in the package.
     */
    void dismissProgress() {
        dismissLoading();
    }

    /** "Update now" opens the download link. */
    void showUpdateDialog(String version, String content, final String downloadLink) {
        // The version is formatted into update_title; content is used as the message unchanged.
        new AlertDialog.Builder(this).setTitle(getString(R.string.update_title, version)).setMessage(content)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW lets the system pick an app that can open the link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.update_later, new SetupDialogDismissListener(this)).show();
    }
}
