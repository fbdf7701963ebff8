package com.lormevio.accounting.budget;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

/**
 * The names of all bill types in use, each once, in name order; no user filter applies.
 */
class AllNamesOnSubscribe extends StatisticsQuery<List<String>> {

    AllNamesOnSubscribe(StatisticsServiceImpl owner, Context context) {
        super(owner, context, "getAllNames");
    }

    @Override
    List<String> load() throws SQLException {
        return names(new Sql("select distinct bt.cname from bk_bill_type bt where bt.operatortype != 2 and bt.istate != 2 and bt.cname is not null order by bt.cname"));
    }
}
