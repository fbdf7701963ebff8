/*
 * Shows one fund account, chosen by the id passed through createIntent, as a colored header, a
 * balance and an expandable list of grouped charges. On a fresh start the account is looked up by
 * the current user and that id. After recreation it is taken from saved state instead. refresh
 * then loads the header, the balance and the summaries, in that order. Every query runs on the io
 * scheduler and delivers results on the main thread. A change event for the same fund id replaces
 * the held account and then either closes the screen or refreshes it.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.DetailAdapter;
import com.lormevio.accounting.adapter.ViewUtils;
import com.lormevio.accounting.dao.ChargeStatisticsDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeGroupSummary;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.FundAccountChangeEvent;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.ui.ExpandXListView;
import com.e.a.e_2;

import java.util.List;
import java.util.Map;

/**
 * 查看账户详情
 *
 */
public class FundAccountDetailActivity extends BaseToolbarActivity {
    /**
     * Key for the account id extra, read back in onCreate.
     */
    public static final String EXTRA_FUND_ACCOUNT_ID = "PARAM_FUND_ACCOUNT_ID";
    View rootView;
    DetailAdapter detailAdapter;
    /**
     * Loaded or restored account. It is null until the lookup delivers one, and refresh closes the
     * screen while it is still null.
     */
    FundAccount account;

    public static Intent createIntent(Context context, String accountId) {
        Intent intent = new Intent(context, FundAccountDetailActivity.class);
        intent.putExtra(EXTRA_FUND_ACCOUNT_ID, accountId);
        return intent;
    }

    /**
     * Views are bound before any query so the result actions have views to fill. With no current
     * user, control passes to handleNoUser and the method returns, so no query or event
     * subscription is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_detail);
        initViews();
        final String accountId = getIntent().getStringExtra(EXTRA_FUND_ACCOUNT_ID);
        User user = JZApp.getCurrentUser();
        if (user == null) {
            handleNoUser();
            return;
        }
        // A fresh start queries the account. After recreation the saved parcel is reused without a
        // query, and refresh finishes the screen if that parcel is null.
        if (savedInstanceState == null) {
            addSubscription(DaoProvider.getInstance().getFundAccountDao()
                    .findByUserAndKey(getApplicationContext(), user, accountId)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new AccountLoadSuccessAction(this),
                            new AccountLoadErrorAction(this)));
        } else {
            account = savedInstanceState.getParcelable("mAccount");
            refresh();
        }
        // Subscribed on both start paths, whether the account came from the query or from saved
        // state.
        addSubscription(JZApp.getEventBus().toObservable().subscribe(new AccountEventSubscriber(this)));
    }

    /**
     * Saves the account for onCreate to restore. It may be null if the lookup has not returned
     * yet.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mAccount", account);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the summaries for the held account, with a null last argument, and passes the result
     * to AccountSummarySuccessAction.
     */
    private void loadDetails() {
        addSubscription(DaoProvider.getInstance()
                .getChargeStatisticsDao().findSummaryByFundAccount(this, account, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountSummarySuccessAction(this)));
    }

    /**
     * Fetches one group's detail rows, maps them through ChargeGroupSummaryMapper and zips the
     * result with that group's charge items via ChargeBundleZipper. Because of the zip,
     * GroupChargesSuccessAction fires only after both sources have emitted.
     */
    void loadGroupCharges(final String groupName) {
        final ChargeStatisticsDao dao = DaoProvider.getInstance()
                .getChargeStatisticsDao();
        // The group's charge items, queried when subscribed, are zipped below with its per-date summaries.
        final rx.Observable chargeItems = dao.findChargeItemsByFundAccountAndName(this, account, groupName, null);
        addSubscription(dao.findDetailByFundAccount(this, account, groupName, null)
                .map(new ChargeGroupSummaryMapper(this))
                .zipWith(chargeItems, new ChargeBundleZipper(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GroupChargesSuccessAction(this, groupName)));
    }

    /**
     * Sums charges by the account's fund id, and failures go to BalanceErrorAction.
     */
    private void loadFundBalance() {
        addSubscription(DaoProvider.getInstance()
                .getChargeStatisticsDao()
                .sumByName(getApplicationContext(), account.getFundId(), null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BalanceSuccessAction(this),
                        new BalanceErrorAction(this)));
    }

    private void bindAccountHeader() {
        setTitle(account.getAccountName());
        final String colorStr = account.getColor();
        // An empty or null color string falls back to the card_1 resource color. Otherwise
        // Color.parseColor is used, which throws IllegalArgumentException for an unrecognized
        // string.
        final int accountColor = TextUtils.isEmpty(colorStr) ? ContextCompat.getColor(this, R.color.card_1)
                : Color.parseColor(colorStr);
        ViewUtils.findView(rootView, R.id.account_bg).setBackgroundColor(accountColor);
    }

    /**
     * Binds the toolbar, the edit button and the expandable list. When e_2.a().b() returns true,
     * the title and back icon turn white and pinned group headers are turned off; otherwise
     * pinning stays on.
     */
    private void initViews() {
        rootView = findViewById(R.id.rootView);
        final Toolbar toolbar = (Toolbar) ViewUtils.findView(rootView, R.id.toolbar);
        setSupportActionBar(toolbar);
        if (e_2.a().b()){
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(e_2.a().e().a("skin_drawable_toolbar_back_white"));
        }
        ViewUtils.findView(rootView, R.id.account_edit).setOnClickListener(new EditClickListener(this));

        final ExpandXListView accountList = (ExpandXListView) ViewUtils.findView(rootView, R.id.account_list);
        accountList.setPinnedGroupEnable(!e_2.a().b());
        detailAdapter = new DetailAdapter(this, new DetailAdapterCallback(this, accountList));
        accountList.setAdapter(detailAdapter);
        accountList.setOnGroupExpandListener(new GroupExpandListener(this));
    }


    void onFundAccountUpdated(FundAccountChangeEvent event) {
        // Events for other accounts, and any before this screen's account is loaded, are ignored.
        if (event.account == null || account == null || !event.account.getFundId().equals(account.getFundId()))
            return;
        // The event's account object replaces the held one before the type check, so refresh draws
        // from the new object. An operation type of 2 closes the screen instead of refreshing.
        account = event.account;
        if (account.getOperationType() == 2) {
            finish();
        } else
            refresh();
    }

    /**
     * refresh header
     */
    final void refresh() {
        // A null account shows a message and finishes instead of loading anything.
        if(account == null) {
            new Logger().showMessage("未找到该资金账户的信息");
            finish();
            return;
        }
        bindAccountHeader();
        loadFundBalance();
        loadDetails();
    }

    /**
     * Carries the per-group summaries, keyed by string, together with a list of charge items, so
     * both travel as one zipped value.
     */
    static class ChargeBundle {
        Map<String, ChargeGroupSummary> summaries;
        List<ChargeItemData> items;

        public ChargeBundle(Map<String, ChargeGroupSummary> summaries, List<ChargeItemData> items) {
            this.summaries = summaries;
            this.items = items;
        }
    }
}
