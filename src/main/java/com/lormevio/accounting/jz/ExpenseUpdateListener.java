package com.lormevio.accounting.jz;

/**
 * Behaves exactly like IncomeUpdateListener for the fragment's animated total.
 */
class ExpenseUpdateListener extends IncomeUpdateListener {

    ExpenseUpdateListener(FormsFragment fragment) {
        super(fragment);
    }
}
