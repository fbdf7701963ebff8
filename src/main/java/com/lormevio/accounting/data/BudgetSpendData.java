/*
 * Carries one budget together with the money spent in its period, as plain fields with getters and
 * setters; the no-argument constructor leaves all fields at their defaults, to be filled through
 * setters.
 */
package com.lormevio.accounting.data;

/**
 * One budget against its spend: budgetType 0 week, 1 month, 2 year, from startDate to endDate
 * ('yyyy-MM-dd').
 */
public class BudgetSpendData {

    private String budgetId;
    private double budgetMoney;
    private double remindMoney;
    private double spendMoney;
    private String startDate;
    private String endDate;
    /**
     * remind, hasRemind and state are booleans here, while Budget keeps iremind, ihasremind and
     * istate as int columns.
     */
    private boolean remind;
    private boolean hasRemind;
    /**
     * Uses the same 0, 1, 2 codes as Budget's itype column.
     */
    private int budgetType;
    /**
     * state has a setter but no getter in this class.
     */
    private boolean state;

    public BudgetSpendData() {
    }

    /**
     * Takes the period as strings, unlike Budget, whose start and end dates are Date fields.
     */
    public BudgetSpendData(String budgetId, double budgetMoney, double remindMoney, double spendMoney, String startDate,
                           String endDate, boolean remind, boolean hasRemind, int budgetType, boolean state) {
        this.budgetId = budgetId;
        this.budgetMoney = budgetMoney;
        this.remindMoney = remindMoney;
        this.spendMoney = spendMoney;
        this.startDate = startDate;
        this.endDate = endDate;
        this.remind = remind;
        this.hasRemind = hasRemind;
        this.budgetType = budgetType;
        this.state = state;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public double getBudgetMoney() {
        return budgetMoney;
    }

    public void setBudgetMoney(double budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public double getRemindMoney() {
        return remindMoney;
    }

    public void setRemindMoney(double remindMoney) {
        this.remindMoney = remindMoney;
    }

    public double getSpendMoney() {
        return spendMoney;
    }

    public void setSpendMoney(double spendMoney) {
        this.spendMoney = spendMoney;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(boolean hasRemind) {
        this.hasRemind = hasRemind;
    }

    public int getBudgetType() {
        return budgetType;
    }

    public void setBudgetType(int budgetType) {
        this.budgetType = budgetType;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
