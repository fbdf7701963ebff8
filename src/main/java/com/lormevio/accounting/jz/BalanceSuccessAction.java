/*
 * Writes sums[0] minus sums[1] with two decimals into the activity's balance view, so the array
 * must hold at least two values; for example, 500 and 120.5 show 379.50 after the fixed prefix.
 */
package com.lormevio.accounting.jz;

import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewUtils;

import java.util.Locale;

class BalanceSuccessAction implements rx.functions.Action1<double[]> {
    final FundAccountDetailActivity activity;

    BalanceSuccessAction(FundAccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(double[] sums) {
        ((TextView) ViewUtils.findView(activity.rootView, R.id.account_balance))
                .setText(String.format(Locale.CHINA, "余额 %.2f", sums[0] - sums[1]));
    }
}
