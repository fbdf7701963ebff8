/*
 * Maps one row of bk_books_type through ORMLite as a SyncEntity, pairing a book's key and name
 * with its owner.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account book of a user; table bk_books_type.
 */
@DatabaseTable(tableName = "bk_books_type")
public class BooksType extends SyncEntity {

    /**
     * Budget and AutoConfig refer to this key through their cbooksid columns.
     */
    @DatabaseField(columnName = "cbooksid", id = true)
    private String booksId;

    @DatabaseField(columnName = "cbooksname")
    private String name;

    /**
     * Only the user's id is stored in cuserid; a loaded book's User has just its id set until
     * refreshed.
     */
    @DatabaseField(columnName = "cuserid", foreign = true)
    private User user;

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
}
