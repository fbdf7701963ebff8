/*
 * Runnable that scrolls a FormMonthPickerView without animation to three positions before the end
 * of monthItems; for example, index 9 for 12 items.
 */
package com.lormevio.accounting.ui;

class FormMonthPickerScrollTask implements Runnable {

    final FormMonthPickerView view;

    FormMonthPickerScrollTask(FormMonthPickerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollToPosition(view.monthItems.size() - 3, false);
    }
}
