/*
 * Renames the activity's fund account. A tap opens a dialog prefilled with the current name.
 * Confirming a new, non-empty name sets it on the account and saves it off the main thread. The
 * save result then either posts FundAccountChangeEvent or restores the previous name.
 */
package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.event.FundAccountChangeEvent;
import com.lormevio.accounting.utils.Logger;

/** Renames the account in a dialog (EditText android.R.id.edit); a taken name is put back. */
class EditClickListener implements View.OnClickListener, DialogInterface.OnClickListener, rx.functions.Action1<Boolean> {
    final FundAccountDetailActivity activity;
    /**
     * Replaced on every tap, so the dialog callback reads the box of the dialog opened last.
     */
    EditText nameEdit;
    /**
     * Captured at confirmation so that a failed save can put the name back.
     */
    String oldName;

    EditClickListener(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a loaded account, no dialog is shown.
        if (activity.account == null) {
            return;
        }
        nameEdit = new EditText(activity);
        nameEdit.setId(android.R.id.edit);
        nameEdit.setSingleLine(true);
        nameEdit.setText(activity.account.getAccountName());
        new AlertDialog.Builder(activity).setTitle("修改账户名称").setView(nameEdit)
                .setPositiveButton("确定", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameEdit.getText().toString().trim();
        // Read before the account is changed, because the same account object is then renamed in
        // place.
        oldName = activity.account.getAccountName();
        // A name that is empty after trimming, or unchanged, closes the dialog without a save.
        if (TextUtils.isEmpty(name) || name.equals(oldName)) {
            return;
        }
        // The new name is set before the update so the DAO writes it; a failed save reverts it in
        // call.
        activity.account.setAccountName(name);
        activity.addSubscription(DaoProvider.getInstance().getFundAccountDao().update(activity, activity.account)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    @Override
    public void call(Boolean saved) {
        // A successful save broadcasts the renamed account to listeners on the event bus.
        if (saved) {
            JZApp.getEventBus().post(new FundAccountChangeEvent(activity.account));
        } else {
            activity.account.setAccountName(oldName);
            new Logger().showMessage("账户名称已存在");
        }
    }
}
