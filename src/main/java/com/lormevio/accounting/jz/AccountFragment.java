/*
 * Shows the current user's fund accounts with balances in a list and the user's budgets as text,
 * and reloads both whenever a book, bill or fund account change event arrives on the app event
 * bus. loadData starts two independent loads through load, which runs the work on an io thread,
 * delivers results on the main thread, sends errors to call(Throwable) and ties each subscription
 * to the view's lifetime. Tapping a row opens FundAccountDetailActivity for the account at that
 * position, so accounts and the adapter rows must stay in the same order. A budget spent past its
 * remind amount brings a toast and a database update at most once per budget id for each fragment
 * instance.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BudgetSpendData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.BillChangeEvent;
import com.lormevio.accounting.event.BookChangeEvent;
import com.lormevio.accounting.event.FundAccountChangeEvent;
import com.lormevio.accounting.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The user's fund accounts with their balances, each opening its page, and the current budgets with
 * their spend; a budget spent past its remind amount is told once and marked.
 */
public class AccountFragment extends BaseStateFragment implements AdapterView.OnItemClickListener,
        Action1<Throwable> {
    /**
     * Budget ids already toasted by this fragment instance; it survives reloads, so a reload
     * before the database update lands does not toast again.
     */
    final Set<String> reminded = new HashSet<>();
    /**
     * Replaced together with the adapter rows in one callback, so list position i always matches
     * accounts.get(i).
     */
    List<FundAccount> accounts;
    ArrayAdapter<String> adapter;
    TextView budgetView;

    @Override
    int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    void initView(View view, Bundle savedInstanceState) {
        budgetView = (TextView) view.findViewById(R.id.account_budgets);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.fund_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Any of the three change events reloads both the accounts and the budgets; every other
        // event on the bus is ignored.
        addSubscription(JZApp.getEventBus().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof BookChangeEvent || event instanceof BillChangeEvent
                        || event instanceof FundAccountChangeEvent) {
                    loadData();
                }
            }
        }));
        // First load happens right away; later loads come only from the bus.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row position directly as the index into accounts, which relies on both being
        // filled in one loop.
        startActivity(FundAccountDetailActivity.createIntent(getContext(), accounts.get(position).getFundId()));
    }

    @Override
    public void call(Throwable e) {
        // Shared error handler for every load started through load; failures are only logged and
        // the screen keeps its old content.
        new Logger().error("load accounts failed", e);
    }

    <T> void load(Observable<T> source, Action1<T> next) {
        // Work runs on an io thread and results on the main thread; adding the subscription ends
        // it when the view is destroyed.
        addSubscription(source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, this));
    }

    void loadData() {
        final Context context = JZApp.getAppContext();
        User user = JZApp.getCurrentUser();
        // Without a current user nothing loads, and the list and budget text keep whatever they
        // already show.
        if (user == null) {
            return;
        }
        load(DaoProvider.getInstance().getFundAccountDao().findByUser(context, user)
                .map(new Func1<List<FundAccount>, Pair<List<FundAccount>, double[]>>() {
                    @Override
                    public Pair<List<FundAccount>, double[]> call(List<FundAccount> funds) {
                        // Runs on the io thread with one blocking sum query per account in list
                        // order, so balances[i] belongs to funds.get(i); for example, three
                        // accounts mean three queries before anything is shown.
                        double[] balances = new double[funds.size()];
                        for (int i = 0; i < balances.length; i++) {
                            balances[i] = DaoProvider.getInstance().getUserChargeDao()
                                    .sumByFundAccount(context, funds.get(i)).toBlocking().single();
                        }
                        return Pair.create(funds, balances);
                    }
                }), new Action1<Pair<List<FundAccount>, double[]>>() {
                    @Override
                    public void call(Pair<List<FundAccount>, double[]> loaded) {
                        accounts = loaded.first;
                        adapter.clear();
                        for (int i = 0; i < accounts.size(); i++) {
                            // Example: an account named Cash with balance 12.5 shows as "Cash
                            // 12.50"; Locale.CHINA keeps the dot as the decimal mark.
                            adapter.add(String.format(Locale.CHINA, "%s  %.2f", accounts.get(i).getAccountName(),
                                    loaded.second[i]));
                        }
                    }
                });
        load(DaoProvider.getInstance().getBudgetDao().findSpendDataByUser(context, user),
                new Action1<List<BudgetSpendData>>() {
                    @Override
                    public void call(List<BudgetSpendData> budgets) {
                        showBudgets(budgets);
                    }
                });
    }

    /**
     * Builds one text line per budget that has an id, and may toast and update budgets past their
     * remind amount; it touches views and shows toasts, so it runs on the main thread.
     */
    void showBudgets(List<BudgetSpendData> budgets) {
        String[] types = getResources().getStringArray(R.array.budget_types);
        StringBuilder text = new StringBuilder();
        for (BudgetSpendData budget : budgets) {
            // Entries without a budget id are skipped, so they neither show nor remind.
            if (TextUtils.isEmpty(budget.getBudgetId())) {
                continue;
            }
            // The budget type value is used as an index into the budget_types array, so it must
            // lie within that array.
            String type = types[budget.getBudgetType()];
            // A newline goes before every line except the first.
            text.append(text.length() == 0 ? "" : "\n")
                    .append(getString(R.string.budget_line, type, budget.getBudgetMoney(), budget.getSpendMoney()));
            // Reminds only when reminding is on, the data does not mark it as reminded yet, the
            // spend is strictly above the remind amount, and the id is new to reminded; with a
            // remind amount of 800, a spend of 800 gives no toast and 800.01 gives one.
            if (budget.isRemind() && !budget.isHasRemind() && budget.getSpendMoney() > budget.getRemindMoney()
                    && reminded.add(budget.getBudgetId())) {
                Toast.makeText(getContext(), getString(R.string.budget_remind, type, budget.getSpendMoney(),
                        budget.getRemindMoney()), Toast.LENGTH_LONG).show();
                // Runs the budget Dao update for the current user and this budget id on an io
                // thread, tied to the view's lifetime; BudgetUpdateSubscriber receives the result.
                addSubscription(DaoProvider.getInstance().getBudgetDao()
                        .updateByUserAndCategory(getContext(), JZApp.getCurrentUser(), budget.getBudgetId())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BudgetUpdateSubscriber(this)));
            }
        }
        // When no budget line was built, the budget_none text is shown instead.
        budgetView.setText(text.length() == 0 ? getString(R.string.budget_none) : text);
    }
}
