/*
 * Hands out one shared instance of each data-access interface, creating each implementation on its
 * first request and caching it in a field. The provider itself is a single eagerly built object,
 * and every getter is synchronized on it so concurrent first calls cannot build two copies. Seven
 * of the implementations receive the shared UserDataDao, fetched through getUserDataDao, so they
 * all work with the same object.
 */
package com.lormevio.accounting.dao;

import com.lormevio.accounting.budget.AccountRemindRepository;
import com.lormevio.accounting.budget.AutoConfigDaoImpl;
import com.lormevio.accounting.budget.BooksTypeDaoImpl;
import com.lormevio.accounting.budget.BudgetRepository;
import com.lormevio.accounting.budget.ChargeImageDaoImpl;
import com.lormevio.accounting.budget.FundAccountDaoImpl;
import com.lormevio.accounting.budget.StatisticsServiceImpl;
import com.lormevio.accounting.budget.UserBillDaoImpl;
import com.lormevio.accounting.budget.UserChargeDaoImpl;
import com.lormevio.accounting.budget.UserDaoImpl;
import com.lormevio.accounting.budget.UserDataDaoImpl;

public class DaoProvider {

    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private static DaoProvider instance = new DaoProvider();

    private UserDataDao userDataDao;
    private FundAccountDao fundAccountDao;
    private ChargeStatisticsDao chargeStatisticsDao;
    private UserBillDao userBillDao;
    private UserDao userDao;
    private UserChargeDao userChargeDao;
    private ChargeImageDao chargeImageDao;
    private AutoConfigDao autoConfigDao;
    private BudgetDao budgetDao;
    private AccountRemindDao accountRemindDao;
    private BooksTypeDao booksTypeDao;

    /**
     * Private so getInstance is the only way to reach the provider.
     */
    private DaoProvider() {
    }

    public static DaoProvider getInstance() {
        return instance;
    }

    public synchronized UserDataDao getUserDataDao() {
        if (userDataDao == null) userDataDao = new UserDataDaoImpl();
        return userDataDao;
    }

    public synchronized FundAccountDao getFundAccountDao() {
        // Calling the synchronized getUserDataDao from inside this synchronized method is allowed
        // because Java locks are reentrant for the thread already holding the provider's monitor.
        if (fundAccountDao == null) fundAccountDao = new FundAccountDaoImpl(getUserDataDao());
        return fundAccountDao;
    }

    public synchronized ChargeStatisticsDao getChargeStatisticsDao() {
        // StatisticsServiceImpl takes no UserDataDao, unlike most others here; the same holds for
        // ChargeImageDaoImpl and AccountRemindRepository.
        if (chargeStatisticsDao == null) chargeStatisticsDao = new StatisticsServiceImpl();
        return chargeStatisticsDao;
    }

    public synchronized UserBillDao getUserBillDao() {
        if (userBillDao == null) userBillDao = new UserBillDaoImpl(getUserDataDao());
        return userBillDao;
    }

    public synchronized UserChargeDao getUserChargeDao() {
        if (userChargeDao == null) userChargeDao = new UserChargeDaoImpl(getUserDataDao());
        return userChargeDao;
    }

    public synchronized UserDao getUserDao() {
        if (userDao == null) userDao = new UserDaoImpl(getUserDataDao());
        return userDao;
    }

    public synchronized ChargeImageDao getChargeImageDao() {
        if (chargeImageDao == null) chargeImageDao = new ChargeImageDaoImpl();
        return chargeImageDao;
    }

    public synchronized AutoConfigDao getAutoConfigDao() {
        if (autoConfigDao == null) autoConfigDao = new AutoConfigDaoImpl(getUserDataDao());
        return autoConfigDao;
    }

    public synchronized BudgetDao getBudgetDao() {
        // The budget interface is served by BudgetRepository, built with the shared UserDataDao.
        if (budgetDao == null) budgetDao = new BudgetRepository(getUserDataDao());
        return budgetDao;
    }

    public synchronized AccountRemindDao getAccountRemindDao() {
        if (accountRemindDao == null) accountRemindDao = new AccountRemindRepository();
        return accountRemindDao;
    }

    public synchronized BooksTypeDao getBooksTypeDao() {
        if (booksTypeDao == null) booksTypeDao = new BooksTypeDaoImpl(getUserDataDao());
        return booksTypeDao;
    }

}
