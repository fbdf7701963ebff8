package com.lormevio.accounting.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.lormevio.accounting.data.FundSummary;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Observable source that turns FundSummary items into pie slices for a FundFormPieView. It sorts
 * the array in place and sums all balances. It then walks backward from the last element, giving
 * each fund a slice sized by its share of the total, with the fund's color and icon. When a share
 * is under 1% or 11 slices exist, one default-colored slice for the rest is added and the walk
 * stops. The list is emitted once, then completion.
 */
class FundFormPieViewDataOnSubscribe implements Observable.OnSubscribe {

    final FundFormPieView view;

    final FundSummary[] items;

    FundFormPieViewDataOnSubscribe(FundFormPieView view, FundSummary[] items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void call(Object o) {
        computePieItems((Subscriber) o);
    }

    public void computePieItems(Subscriber<? super List<FundFormPieView.PieSlice>> subscriber) {
        // The sort changes the caller's array, and the backward walk takes funds from the end of
        // the sorted order first.
        Arrays.sort(items);
        List<FundFormPieView.PieSlice> pieSlices = new ArrayList<>(Math.min(12, items.length));
        double totalBalance = 0;
        for (FundSummary fund : items) {
            totalBalance += fund.getBalance();
        }
        double balance = 0;
        for (int i = items.length - 1; i >= 0; --i) {
            FundSummary fund = items[i];
            int size = pieSlices.size();
            final float percent = (float) (fund.getBalance() / totalBalance);
            // 占比过小或数量已满时，剩余部分合并为一块
            if (percent < 0.01F
                    || size >= 11) {
                // remainPercent is the share not yet drawn; for example, a total of 1000 with 900
                // drawn gives 0.1. Because this slice is added at size 11, the list holds at most
                // 12 slices.
                float remainPercent = (float) ((totalBalance - balance) / totalBalance);
                pieSlices.add(new FundFormPieView.PieSlice(view.defaultColor, remainPercent, null));
                break;
            }
            int color;
            // Funds with no color string use the view's default color; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (TextUtils.isEmpty(fund.getColor())) {
                color = view.defaultColor;
            } else {
                color = Color.parseColor(fund.getColor());
            }
            Drawable drawable = PrefUtils.loadIconDrawable(JZApp.getAppContext(), fund.getIcon(), fund.isIconFlag(), color);
            if (size >= 11) {
                drawable = null;
            }
            // balance sums only the funds that were drawn, which feeds the remainder share.
            balance += fund.getBalance();
            pieSlices.add(new FundFormPieView.PieSlice(color, percent, drawable));
        }
        subscriber.onNext(pieSlices);
        subscriber.onCompleted();
    }

}
