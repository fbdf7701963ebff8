/*
 * Shows whether the account reminder is switched on, based on the first reminder in the loaded
 * list.
 */
package com.lormevio.accounting.jz;

import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.db.AccountRemind;

import java.util.List;

import rx.Subscriber;

/**
 * Subscriber for load remind status data.
 */

class RemindStatusSubscriber extends Subscriber<List<AccountRemind>> {
    final MineFragment fragment;

    RemindStatusSubscriber(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<AccountRemind> accountReminds) {
        showRemindStatus(accountReminds);
    }

    public void showRemindStatus(List<AccountRemind> accountReminds) {
        TextView remindView = (TextView) ViewUtils.findView(fragment.rootView, R.id.account_remind_text);
        // With reminders present, the first one decides: switch status 0 shows the off text, any
        // other value the on text; the reminder is kept as the view's tag and the view is enabled.
        if (accountReminds.size() > 0) {
            remindView.setEnabled(true);
            AccountRemind accountRemind = accountReminds.get(0);
            remindView.setText(accountRemind.getSwitchStatus() == 0 ? "关闭" : "开启");
            remindView.setTag(accountRemind);
        } else {
            remindView.setText("关闭");
        }
    }
}
