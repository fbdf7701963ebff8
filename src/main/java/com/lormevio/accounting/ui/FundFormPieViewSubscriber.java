package com.lormevio.accounting.ui;

import rx.Subscriber;

import java.util.List;

/**
 * Applies computed pie slices to a FundFormPieView. Each emitted list replaces the view's slices;
 * the pie is then animated, or prepared and redrawn at once, depending on animate. Errors are
 * logged and completion does nothing.
 */
class FundFormPieViewSubscriber extends Subscriber {

    final FundFormPieView view;

    final boolean animate;

    FundFormPieViewSubscriber(FundFormPieView view, boolean animate) {
        super();
        this.view = view;
        this.animate = animate;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        view.logger.error("readPieDataFromFormData failed!", e);
    }

    @Override
    public void onNext(Object o) {
        applyPieData((List<FundFormPieView.PieSlice>) o);
    }

    public void applyPieData(List<FundFormPieView.PieSlice> pieData) {
        // Clearing first keeps earlier slices from mixing with the new list.
        view.pieSlices.clear();
        view.pieSlices.addAll(pieData);
        if (animate) {
            view.animatePie();
        } else {
            view.preparePie();
            view.invalidate();
        }
    }

}
