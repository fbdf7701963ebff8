/*
 * Checks the DAO each test takes from DaoProvider.getInstance(), one test per DAO, on a
 * Robolectric database where setUp creates user u1 with book u1-book. Every DAO call returns an
 * Observable, and the tests block on its one value with toBlocking().single(): a row count, a
 * flag, a row or a list. Several rules the app relies on are pinned here. Duplicate names or ids
 * are refused with 0, several deletes hide a row from the finders while findByUserSince still
 * returns it, and merge adds rows that carry a version.
 */
package com.lormevio.accounting.budget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.dao.AutoConfigDao;
import com.lormevio.accounting.dao.BooksTypeDao;
import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.dao.UserBillDao;
import com.lormevio.accounting.dao.UserChargeDao;
import com.lormevio.accounting.dao.UserDao;
import com.lormevio.accounting.dao.UserDataDao;
import com.lormevio.accounting.data.ChargeSummaryData;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The DAOs as the app gets them from DaoProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoProviderTest {

    /**
     * Taken once per test instance, and every test reads its DAO from it.
     */
    private final DaoProvider provider = DaoProvider.getInstance();
    private Context context;
    private DBHelper db;
    private User user;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = DBHelper.getInstance(context);
        user = Fixtures.user(context, "u1");
    }

    /**
     * Builds an unsaved fund account of u1; each test inserts it through the DAO it checks.
     */
    private FundAccount account(String id, String name) {
        FundAccount account = new FundAccount();
        account.setFundId(id);
        account.setAccountName(name);
        account.setUser(user);
        return account;
    }

    @Test
    public void findsInsertsAndMergesUsers() throws Exception {
        UserDao dao = provider.getUserDao();
        User registered = new User("u2");
        // u2 gets a phone number and register state 1, so findByAccount can find it by that
        // number.
        registered.setMobileNo("13800000000");
        registered.setRegisterState(1);
        dao.insert(context, registered).toBlocking().single();

        assertEquals(2, dao.findAll(context).toBlocking().single().size());
        // With u1 and u2 stored, findDefault is expected to give u1.
        assertEquals("u1", dao.findDefault(context).toBlocking().single().getUserId());
        assertEquals("u2", dao.findByAccount(context, "13800000000").toBlocking().single().getUserId());
        assertEquals("u1-book", dao.findById(context, "u1").toBlocking().single().getBooksType().getBooksId());
        // An unknown id gives null rather than an error.
        assertNull(dao.findById(context, "nobody").toBlocking().single());
        // findCurrent reads the "userId" preference: null while it is unset, u2 once it is set to
        // "u2".
        assertNull(dao.findCurrent(context).toBlocking().single());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userId", "u2").commit();
        assertEquals("u2", dao.findCurrent(context).toBlocking().single().getUserId());
        assertTrue(dao.isLoggedIn(context).toBlocking().single());
        // From version 0, one row is expected for u2.
        assertEquals(1, dao.findUsersSince(context, registered, 0).toBlocking().single().size());

        User incoming = new User("u3");
        incoming.setVersion(5);
        // merge adds a server user that was not stored yet, taking the count from 2 to 3.
        assertTrue(dao.merge(context, Arrays.asList(incoming)));
        assertEquals(3, dao.findAll(context).toBlocking().single().size());
    }

    @Test
    public void keepsFundAccountsTheirNamesAndOrder() throws Exception {
        FundAccountDao dao = provider.getFundAccountDao();
        // Inserting a new account emits 1 row written.
        assertEquals(1, (int) dao.insert(context, account("cash", "Cash")).toBlocking().single());
        // a name the user already has is refused
        assertEquals(0, (int) dao.insert(context, account("cash2", "Cash")).toBlocking().single());
        FundAccount card = account("card", "Card");
        card.setOrder(1);
        FundAccount bank = account("bank", "Bank");
        bank.setOrder(2);
        // insertAll emits the number of rows written: 2 for card and bank.
        assertEquals(2, (int) dao.insertAll(context, Arrays.asList(card, bank)).toBlocking().single());

        assertEquals(3, dao.findByUser(context, user).toBlocking().single().size());
        assertEquals(3, dao.findAll(context).toBlocking().single().size());
        // findFirst is expected to give cash.
        assertEquals("cash", dao.findFirst(context).toBlocking().single().getFundId());
        assertEquals("bank", dao.findByUserAndName(context, user, "Bank").toBlocking().single().getFundId());
        FundAccount found = dao.findByUserAndKey(context, user, "card").toBlocking().single();
        found.setAccountName("Credit card");
        // Renaming card to a name no other account of u1 has emits true.
        assertTrue(dao.update(context, found).toBlocking().single());
        found.setAccountName("Bank");
        // Renaming it to "Bank", which another account of u1 already has, emits false.
        assertFalse(dao.update(context, found).toBlocking().single());

        // a new order is stored for the accounts that exist
        FundAccount cash = dao.findByUserAndKey(context, user, "cash").toBlocking().single();
        bank.setOrder(0);
        cash.setOrder(1);
        found.setOrder(2);
        // The three ids already exist, so insertAll rewrites their order and emits 3. findByUser
        // then lists bank (0), cash (1), card (2).
        assertEquals(3, (int) dao.insertAll(context, Arrays.asList(found, bank, cash)).toBlocking().single());
        assertEquals("bank", dao.findByUser(context, user).toBlocking().single().get(0).getFundId());
        assertEquals("card", dao.findByUser(context, user).toBlocking().single().get(2).getFundId());
        assertEquals(3, dao.findByUserSince(context, user, 0).toBlocking().single().size());

        FundAccount incoming = account("wallet", "Wallet");
        incoming.setVersion(9);
        // merge adds "wallet" from a versioned server row and reports true.
        assertTrue(dao.merge(context, Arrays.asList(incoming), 1, 8));
        assertEquals("Wallet", dao.findByUserAndKey(context, user, "wallet").toBlocking().single().getAccountName());
    }

    @Test
    public void recordsChargesTransfersAndBalances() throws Exception {
        UserChargeDao dao = provider.getUserChargeDao();
        FundAccount cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        FundAccount card = Fixtures.fundAccount(context, user, "card", "Card");

        // insertCharge finds the category by its name. Booking 40 there is an expense, so cash
        // sums to -40.
        assertEquals(1, (int) dao.insertCharge(context, user, cash, new Date(), "餐饮", 40, "lunch")
                .toBlocking().single());
        // an unknown category books nothing
        assertEquals(0, (int) dao.insertCharge(context, user, cash, new Date(), "nothing", 5, null)
                .toBlocking().single());
        assertEquals(-40, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);

        UserCharge kept = new UserCharge("kept");
        kept.setUser(user);
        kept.setBooksType(user.getBooksType());
        kept.setFundAccount(cash);
        kept.setBillType(db.getBillTypeDao().queryForId("1002"));
        kept.setMoney(15);
        kept.setDate(new Date());
        // Inserted with false, the 15 of kept is not added to the balance, and the sum stays -40.
        dao.insert(context, kept, false).toBlocking().single();
        assertEquals(-40, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);

        // The adjustment writes one row and adds 100 to the balance: -40 + 100 = 60.
        assertEquals(1, (int) dao.adjustBalance(context, cash, 100).toBlocking().single());
        assertEquals(60, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);
        // A transfer writes two rows, one leaving cash and one entering card: cash 60 - 25 = 35,
        // card 0 + 25 = 25.
        assertEquals(2, (int) dao.transfer(context, user, cash, card, Fixtures.format(new Date()), 25)
                .toBlocking().single());
        assertEquals(35, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);
        assertEquals(25, dao.sumByFundAccount(context, card).toBlocking().single(), 0.001);

        // A charge of 12 dated three days ago, used to check update, remark lookup and delete.
        UserCharge lunch = Fixtures.charge(context, user, cash, "1001", 12, Fixtures.daysFromNow(-3));
        lunch.setMemo("noodles");
        // update emits 1 row, and the new memo is read back by the charge id.
        assertEquals(1, (int) dao.update(context, lunch).toBlocking().single());
        assertEquals("noodles", dao.findRemarkByKey(context, lunch.getChargeId()).toBlocking().single());
        // The latest date of u1 in this category is expected to be today, from the insertCharge
        // above, not the charge three days back.
        assertEquals(Fixtures.format(new Date()), Fixtures.format(dao.findLatestDate(context, "u1", "餐饮")
                .toBlocking().single()));
        assertEquals(1, (int) dao.delete(context, lunch.getChargeId()).toBlocking().single());
        // After delete, findByKey gives null.
        assertNull(dao.findByKey(context, lunch.getChargeId()).toBlocking().single());
        // transfers and balance adjustments are not income or expense
        List<ChargeSummaryData> summary = dao.findSummaryByUser(context, user).toBlocking().single();
        assertEquals(1, summary.size());
        // One summary row of 55 = 40 + 15. kept counts here even though it did not move the
        // balance.
        assertEquals(55, summary.get(0).getMoney(), 0.001);
        // Rows written so far include the lunch charge, kept, the adjustment, both transfer rows
        // and the deleted charge; the test asks only for at least 5.
        assertTrue(dao.findByUserSince(context, user, 0).toBlocking().single().size() >= 5);

        // a charge booked without moving the balance keeps it when changed or deleted
        kept.setMoney(115);
        // Changing kept's amount is expected to emit 2, and cash stays at 35.
        assertEquals(2, (int) dao.update(context, kept).toBlocking().single());
        assertEquals(35, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);
        // Moving kept to tomorrow and back to today leaves cash at 35 each time.
        kept.setDate(Fixtures.daysFromNow(1));
        dao.update(context, kept).toBlocking().single();
        assertEquals(35, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);
        kept.setDate(new Date());
        dao.update(context, kept).toBlocking().single();
        // Deleting kept is expected to emit 2 and leave cash at 35.
        assertEquals(2, (int) dao.delete(context, "kept").toBlocking().single());
        assertEquals(35, dao.sumByFundAccount(context, cash).toBlocking().single(), 0.001);
    }

    @Test
    public void pagesCountsExportsAndMergesBills() throws Exception {
        UserBillDao dao = provider.getUserBillDao();
        String[] billTypes = {"1001", "1002", "1003", "2001", "2002"};
        UserBill[] bills = new UserBill[billTypes.length];
        // Five bills of distinct bill types, with order 0 to 4.
        for (int i = 0; i < billTypes.length; i++) {
            bills[i] = new UserBill();
            bills[i].setId("bill" + i);
            bills[i].setUser(user);
            bills[i].setBillType(db.getBillTypeDao().queryForId(billTypes[i]));
            bills[i].setOrder(i);
        }
        assertEquals(5, (int) dao.insertAll(context, Arrays.asList(bills)).toBlocking().single());
        assertEquals(5, (int) dao.countByUser(context, user).toBlocking().single());
        // Page 1 of size 2 is expected to be bill2 and bill3. Pages count from 0 in bill order, so
        // page 0 holds bill0 and bill1.
        assertEquals(Arrays.asList("bill2", "bill3"), ids(dao.findByUserPaged(context, user, 1, 2).toBlocking().single()));
        // Type 0 is expected to match two of the five bills.
        assertEquals(2, dao.findByUserPagedByType(context, user, 0, 10, 0).toBlocking().single().size());
        bills[0].setOrder(9);
        assertEquals(1, (int) dao.update(context, bills[0]).toBlocking().single());
        // Deleting bill1 lowers the count to 4, while findByUserSince still returns all 5 rows.
        assertEquals(1, (int) dao.delete(context, bills[1]).toBlocking().single());
        assertEquals(4, (int) dao.countByUser(context, user).toBlocking().single());
        assertEquals(5, dao.findByUserSince(context, user, 0).toBlocking().single().size());
        // With version -1, at least four bill type rows are expected.
        assertTrue(dao.findBillTypesByUserSince(context, user, -1).toBlocking().single().size() >= 4);

        FundAccount cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        Fixtures.charge(context, user, cash, "1001", 12.5, new Date());
        List<String[]> rows = dao.findExportRowsByUser(context, user).toBlocking().single();
        assertEquals(1, rows.size());
        // The one export row is expected to hold the category name of bill type 1001, the amount
        // with two decimals (12.5 as 12.50) and the account name.
        assertTrue(Arrays.asList(rows.get(0)).containsAll(Arrays.asList("餐饮", "12.50", "Cash")));

        UserBill incoming = new UserBill();
        incoming.setId("bill9");
        incoming.setUser(user);
        incoming.setBillType(db.getBillTypeDao().queryForId("1004"));
        incoming.setVersion(7);
        // merge adds bill9, taking the count from 4 back to 5.
        assertTrue(dao.merge(context, Arrays.asList(incoming), 1, 6));
        assertEquals(5, (int) dao.countByUser(context, user).toBlocking().single());
    }

    /**
     * Collects the bill ids in list order so a page can be compared with a plain list.
     */
    private static List<String> ids(List<UserBill> bills) {
        String[] ids = new String[bills.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = bills.get(i).getId();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void replacesInsertsAndMergesBooks() throws Exception {
        BooksTypeDao dao = provider.getBooksTypeDao();
        BooksType travel = new BooksType();
        travel.setBooksId("travel");
        travel.setName("Travel");
        travel.setUser(user);
        assertEquals(1, (int) dao.insert(context, travel).toBlocking().single());
        // the same book again is refused
        assertEquals(0, (int) dao.insert(context, travel).toBlocking().single());
        // u1-book from setUp plus travel.
        assertEquals(2, dao.findByUser(context, user).toBlocking().single().size());
        travel.setName("Trips");
        assertEquals(1, (int) dao.update(context, travel).toBlocking().single());
        // The rename is read back by the book id.
        assertEquals("Trips", dao.findById(context, "travel").toBlocking().single().getName());

        BooksType home = new BooksType();
        home.setBooksId("home");
        home.setName("Home");
        // replaceAll leaves home as u1's only live book and emits 1. findByUserSince from 0 still
        // returns 3 rows, the replaced books included.
        assertEquals(1, (int) dao.replaceAll(context, user, Arrays.asList(home)).toBlocking().single());
        assertEquals("home", dao.findByUser(context, user).toBlocking().single().get(0).getBooksId());
        assertEquals(3, dao.findByUserSince(context, user, 0).toBlocking().single().size());

        BooksType incoming = new BooksType();
        incoming.setBooksId("work");
        incoming.setUser(user);
        incoming.setVersion(4);
        assertTrue(dao.merge(context, Arrays.asList(incoming), 1, 3));
        // After the merge the live books are home and work.
        assertEquals(2, dao.findByUser(context, user).toBlocking().single().size());
    }

    @Test
    public void keepsAutomaticBookkeepingConfigs() throws Exception {
        AutoConfigDao dao = provider.getAutoConfigDao();
        FundAccount cash = Fixtures.fundAccount(context, user, "cash", "Cash");
        AutoConfig[] configs = new AutoConfig[3];
        // Three configs on cash: c0 and c2 started ten days ago and c1 starts in ten days. c2 uses
        // bill type 2001, the others 1001.
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new AutoConfig();
            configs[i].setConfigId("c" + i);
            configs[i].setUser(user);
            configs[i].setBooksType(user.getBooksType());
            configs[i].setFundAccount(cash);
            configs[i].setBillType(db.getBillTypeDao().queryForId(i == 2 ? "2001" : "1001"));
            configs[i].setState(1);
            configs[i].setDate(Fixtures.daysFromNow(i == 1 ? 10 : -10));
        }
        assertEquals(1, (int) dao.insert(context, configs[0]).toBlocking().single());
        // insertAll emits 2 for c1 and c2.
        assertEquals(2, (int) dao.insertAll(context, Arrays.asList(configs[1], configs[2])).toBlocking().single());
        assertEquals(3, dao.findByUser(context, user).toBlocking().single().size());
        // the config that starts in ten days is not in effect today
        assertEquals(2, dao.findByUserAndDate(context, user, new Date()).toBlocking().single().size());
        assertEquals(3, dao.findByFundAccount(context, cash).toBlocking().single().size());
        // The names are expected to include the categories of bill types 1001 and 2001.
        assertTrue(dao.findNamesByUser(context, user).toBlocking().single().containsAll(Arrays.asList("餐饮", "工资")));
        configs[0].setMoney(30);
        assertEquals(1, (int) dao.update(context, configs[0]).toBlocking().single());
        assertEquals(1, (int) dao.delete(context, configs[1]).toBlocking().single());
        // A second delete of the same config emits 0, not an error.
        assertEquals(0, (int) dao.delete(context, configs[1]).toBlocking().single());
        // The deleted config leaves findByUser but stays in findByUserSince.
        assertEquals(2, dao.findByUser(context, user).toBlocking().single().size());
        assertEquals(3, dao.findByUserSince(context, user, 0).toBlocking().single().size());

        AutoConfig incoming = new AutoConfig();
        incoming.setConfigId("c9");
        incoming.setUser(user);
        incoming.setVersion(6);
        assertTrue(dao.merge(context, Arrays.asList(incoming), 1, 5));
        // merge adds c9, back to three live configs, and deleteByUser then emits 3 for them.
        assertEquals(3, dao.findByUser(context, user).toBlocking().single().size());
        assertEquals(3, (int) dao.deleteByUser(context, user).toBlocking().single());
    }

    @Test
    public void keepsChargeImages() {
        ChargeImageDao dao = provider.getChargeImageDao();
        for (int i = 0; i < 3; i++) {
            ChargeImage image = new ChargeImage();
            image.setImageId("img" + i);
            // Each image is tied to its own charge id, the key the lookups below take.
            image.setChargeId("charge" + i);
            assertEquals(1, (int) dao.insert(context, image).toBlocking().single());
        }
        assertEquals(3, dao.findAll(context).toBlocking().single().size());
        // findByKey looks an image up by its charge id, not its image id.
        assertEquals("img1", dao.findByKey(context, "charge1").toBlocking().single().getImageId());
        assertTrue(dao.existsByKey(context, "charge2").toBlocking().single());
        assertEquals(1, (int) dao.deleteByKey(context, "charge2").toBlocking().single());
        assertFalse(dao.existsByKey(context, "charge2").toBlocking().single());
        // Deleting a key that is already gone emits 0.
        assertEquals(0, (int) dao.deleteByKey(context, "charge2").toBlocking().single());
        assertEquals(2, dao.findAll(context).toBlocking().single().size());
    }

    @Test
    public void versionsCountsResetsAndRestoresUserData() throws Exception {
        UserDataDao dao = provider.getUserDataDao();
        // A user with no sync record has version 0.
        assertEquals(0, (long) dao.getUserVersion(context, "u1").toBlocking().single());
        // saveSyncRecord returns 1 and stores 41 as u1's version, which both version lookups then
        // read.
        assertEquals(1, dao.saveSyncRecord(context, user, 41, 1));
        assertEquals(41, (long) dao.getUserVersion(context, "u1").toBlocking().single());
        assertEquals(41, (long) dao.getUserVersionByKey(context, "u1").toBlocking().single());
        // a write stores the next version
        provider.getFundAccountDao().insert(context, account("cash", "Cash")).toBlocking().single();
        // The insert stores version 41 + 1 = 42 on the account.
        assertEquals(42, db.getFundAccountDao().queryForId("cash").getVersion());
        // One row of u1's data is expected: the cash account.
        assertEquals(1, (int) dao.countByUser(context, user).toBlocking().single());

        assertTrue(dao.resetUserData(context, user, 3, FundAccount.class).toBlocking().single());
        // resetUserData for FundAccount sets the stored version of u1's account to 3.
        assertEquals(3, db.getFundAccountDao().queryForId("cash").getVersion());
        // Restoring one new account with the other two lists null adds card beside cash, giving 2
        // accounts.
        assertTrue(dao.restoreUserData(context, user, Arrays.asList(account("card", "Card")), null, null)
                .toBlocking().single());
        assertEquals(2, provider.getFundAccountDao().findByUser(context, user).toBlocking().single().size());
    }
}
