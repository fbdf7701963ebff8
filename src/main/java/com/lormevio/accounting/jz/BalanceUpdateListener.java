/*
 * Adds nothing and behaves exactly as IncomeUpdateListener for the given fragment.
 */
package com.lormevio.accounting.jz;

class BalanceUpdateListener extends IncomeUpdateListener {

    BalanceUpdateListener(FormsFragment fragment) {
        super(fragment);
    }
}
