package com.lormevio.accounting.budget;

import android.content.Context;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * One page of a user's charges up to today between two dates, newest first, optionally of one
 * itype.
 */
class PagedChargeItemsOnSubscribe implements Observable.OnSubscribe {

    /** Charges per page. */
    static final int PAGE_SIZE = 20;

    final StatisticsServiceImpl owner;
    final Date startDate;
    final Context context;
    final Date endDate;
    final User user;
    final int chargeType;
    final int page;

    /**
     * Both dates are inclusive; a null startDate leaves the range open at the start. chargeType 0
     * keeps income, 1 expense, any other value both. page counts from 0, each page holding
     * PAGE_SIZE charges; a negative page reads as 0.
     */
    PagedChargeItemsOnSubscribe(StatisticsServiceImpl owner, Date startDate, Context context, Date endDate, User user, int chargeType, int page) {
        this.owner = owner;
        this.startDate = startDate;
        this.context = context;
        this.endDate = endDate;
        this.user = user;
        this.chargeType = chargeType;
        this.page = page;
    }

    @Override
    public void call(Object o) {
        queryPage((Subscriber) o);
    }

    public void queryPage(Subscriber<? super List<ChargeItemData>> subscriber) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            StringBuilder sql = new StringBuilder("select uc.ichargeid, uc.ibillid, bt.cname, bt.ccoin, bt.ccolor, bt.icustom, bt.itype, uc.imoney, uc.cbilldate, uc.cmemo from bk_user_charge uc left join bk_bill_type bt on uc.ibillid = bt.id where bt.operatortype != 2 and bt.istate != 2 and uc.operatortype != 2 and uc.cuserid = ?");
            List<String> args = new ArrayList<>();
            args.add(user.getUserId());
            if (chargeType == 0 || chargeType == 1) {
                sql.append(" and bt.itype = ?");
                args.add(String.valueOf(chargeType));
            }
            if (startDate != null) {
                sql.append(" and date(uc.cbilldate) >= date(?)");
                args.add(format.format(startDate));
            }
            sql.append(" and date(uc.cbilldate) <= date(?)");
            args.add(format.format(endDate));
            // Charges dated after today's local date are left out. The id ends the order so that
            // pages never overlap.
            sql.append(" and date(uc.cbilldate) <= date('now', 'localtime') order by uc.cbilldate desc, uc.cadddate desc, uc.ichargeid limit ? offset ?");
            args.add(String.valueOf(PAGE_SIZE));
            args.add(String.valueOf(Math.max(page, 0) * PAGE_SIZE));

            DataType[] dTypes = new DataType[]{DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING,
                    DataType.STRING, DataType.INTEGER, DataType.DOUBLE, DataType.STRING, DataType.STRING};
            GenericRawResults<Object[]> query = DBHelper.getInstance(context).getUserChargeDao()
                    .queryRaw(sql.toString(), dTypes, args.toArray(new String[args.size()]));
            List<Object[]> resultList = query.getResults();

            // important, close the query
            query.close();

            List<ChargeItemData> ret = new ArrayList<>(resultList.size());
            for (Object[] obj : resultList) {
                // The icon flag is true only when icustom is "1".
                ret.add(new ChargeItemData((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3], (String) obj[4],
                        "1".equals(obj[5]), (Integer) obj[6], (Double) obj[7], (String) obj[8], (String) obj[9]));
            }
            subscriber.onNext(ret);
            subscriber.onCompleted();
        } catch (SQLException e) {
            owner.calculator.error("queryPage failed!", e);
            subscriber.onError(e);
        }
    }
}
