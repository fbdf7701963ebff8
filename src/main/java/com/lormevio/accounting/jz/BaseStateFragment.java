/*
 * Base fragment that inflates the layout a subclass names, then calls its initView and
 * onSkinChanged once the view exists, and collects Rx subscriptions that all end when the view is
 * destroyed. A new CompositeSubscription is made in each onCreateView, because an unsubscribed
 * composite cancels anything added to it later; addSubscription therefore works only after
 * onCreateView.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseStateFragment extends Fragment {
    private CompositeSubscription subscriptions;

    abstract int getLayoutId();

    abstract void initView(View view, Bundle savedInstanceState);

    protected void onSkinChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subscriptions = new CompositeSubscription();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        onSkinChanged();
    }

    void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        subscriptions.unsubscribe();
        super.onDestroyView();
    }
}
