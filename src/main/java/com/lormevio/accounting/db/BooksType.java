package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An account book of a user; table bk_books_type. Charges and budgets belong to one book.
 */
@DatabaseTable(tableName = "bk_books_type")
public class BooksType {

    @DatabaseField(columnName = "cbooksid", id = true)
    private String booksId;

    @DatabaseField(columnName = "cbooksname")
    private String name;

    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

    @DatabaseField(columnName = "iversion")
    private long version;

    /** 0 added, 1 updated, 2 deleted. */
    @DatabaseField(columnName = "operatortype")
    private int operationType;

    @DatabaseField(columnName = "cwritedate")
    private Date updateTime;

    public BooksType() {
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
