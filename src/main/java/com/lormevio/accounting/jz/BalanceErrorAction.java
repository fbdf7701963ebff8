/*
 * Logs a failed balance load and changes nothing on screen, so the shown balance stays as it was.
 */
package com.lormevio.accounting.jz;

import com.lormevio.accounting.utils.Logger;

class BalanceErrorAction implements rx.functions.Action1<Throwable> {

    BalanceErrorAction(FundAccountDetailActivity activity) {
    }

    @Override
    public void call(Throwable e) {
        new Logger().error("load fund balance failed", e);
    }
}
