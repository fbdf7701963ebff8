package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * One page (from 0, a negative page reads as 0) of a user's charges up to today between two days (both
 * included, a null start left open), newest first, optionally within one book; chargeType 0 or 1 keeps that
 * itype, others both.
 */
class PagedChargeItemsOnSubscribe extends StatisticsQuery<List<ChargeItemData>> {

    static final int PAGE_SIZE = 20;

    final Date startDate;
    final Date endDate;
    final User user;
    final int chargeType;
    final int page;
    final String bookId;

    PagedChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date startDate, Context context, Date endDate, User user, int chargeType, int page, String bookId) {
        super(owner, context, "queryPage");
        this.startDate = startDate;
        this.endDate = endDate;
        this.user = user;
        this.chargeType = chargeType;
        this.page = page;
        this.bookId = bookId;
    }

    @Override
    List<ChargeItemData> load() throws SQLException {
        return items(new Sql(ITEMS).user(user).type(chargeType).between(startDate, null).book(bookId)
                .and(" and date(uc.cbilldate) <= date(?)" + UNTIL_TODAY + NEWEST_FIRST + ", uc.ichargeid limit ? offset ?",
                        day(endDate), String.valueOf(PAGE_SIZE), String.valueOf(Math.max(page, 0) * PAGE_SIZE)));
    }
}
