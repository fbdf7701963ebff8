/*
 * Shows a curve of monthly income and expense. The DAO's monthly summaries for the current user
 * are loaded off the main thread and then filtered to an optional month range taken from the
 * intent. Their order is reversed before the list is handed to the curve view.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.MonthSummaryData;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ui.FormCurveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Income and expense per month, oldest first, from start's month to end's (all without). */
public class FormCurveActivity extends BaseToolbarActivity implements rx.Observer<List<MonthSummaryData>> {
    /**
     * Both stay null when no range was passed, which keeps every month.
     */
    private String startMonth;
    private String endMonth;

    public static Intent createIntent(Context context, Date start, Date end) {
        Intent intent = new Intent(context, FormCurveActivity.class);
        // The range is sent only when both dates are present; otherwise the activity shows all
        // months.
        if (start != null && end != null) {
            intent.putExtra("start", start.getTime()).putExtra("end", end.getTime());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_curve);
        setUpToolbar("收支趋势");
        User user = JZApp.getCurrentUser();
        // Without a user, handleNoUser runs and no query is started.
        if (user == null) {
            handleNoUser();
            return;
        }
        if (getIntent().hasExtra("start")) {
            // A fixed locale gives fixed-width digits, so the formatted bounds compare as plain
            // text with the month dates.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
            startMonth = format.format(new Date(getIntent().getLongExtra("start", 0)));
            endMonth = format.format(new Date(getIntent().getLongExtra("end", 0)));
        }
        addSubscription(DaoProvider.getInstance().getChargeStatisticsDao().findMonthlySummaryByUser(this, user)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    @Override
    public void onNext(List<MonthSummaryData> data) {
        List<MonthSummaryData> months = new ArrayList<>();
        for (MonthSummaryData month : data) {
            // Both bounds are inclusive, and the check compares strings, which match time order
            // only while every value has the same fixed-width pattern.
            if (startMonth == null || month.getDate().compareTo(startMonth) >= 0 && month.getDate().compareTo(endMonth) <= 0) {
                // Inserting at index 0 reverses the DAO's order. For example, input [m3, m2, m1]
                // becomes [m1, m2, m3].
                months.add(0, month);
            }
        }
        ((FormCurveView) findViewById(R.id.curve_view)).setData(months);
    }

    @Override
    public void onError(Throwable e) {
        // A failure is only logged; the curve keeps whatever data it already had.
        new com.lormevio.accounting.utils.Logger().error("load monthly summary failed", e);
    }

    @Override
    public void onCompleted() {
    }
}
