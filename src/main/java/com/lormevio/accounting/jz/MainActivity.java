/*
 * Builds the main screen: a tab strip made from a string array, a drawer listing the user's books,
 * and a content area that swaps page fragments. Startup first resolves the user, from JZApp when
 * already loaded or else from SyncService, then stores it in JZApp and shows page 0. Only then
 * does it load the books, so user is set before any book row is drawn. Every load goes through
 * load(), which delivers on the main thread and sends failures to call(Throwable). Choosing a book
 * saves it on the user and posts BookChangeEvent; deleting one first rewrites the remaining list.
 */
package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.BookChangeEvent;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The launcher: the current book on top, the pages (accounts, reports, mine) below it and the user's
 * books in the drawer, where a long press offers to delete one.
 */
public class MainActivity extends BaseToolbarActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, Action1<Throwable> {
    DrawerLayout drawer;
    TextView bookView;
    LinearLayout tabs;
    BooksAdapter listAdapter;
    AlertDialog dialog;
    /**
     * Null until the startup load delivers; until then onClick ignores tab taps.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        bookView = (TextView) findViewById(R.id.main_book);
        bookView.setOnClickListener(this);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        for (String name : getResources().getStringArray(R.array.main_tabs)) {
            TextView tab = new TextView(this);
            tab.setText(name);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 gives every tab an equal share of the strip.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        listAdapter = new BooksAdapter();
        ListView books = (ListView) findViewById(R.id.main_books);
        books.setAdapter(listAdapter);
        books.setOnItemClickListener(new MainItemClickListener(this));
        books.setOnItemLongClickListener(this);
        User loaded = JZApp.getLoadedUser();
        load(loaded != null ? Observable.just(loaded) : SyncService.loadCurrentUser(this), new Action1<User>() {
            @Override
            public void call(User current) {
                user = current;
                JZApp.setCurrentUser(current);
                // The accounts page shows as soon as the user is known, before the books arrive.
                showPage(0);
                load(DaoProvider.getInstance().getBooksTypeDao().findByUser(MainActivity.this, current),
                        new Action1<List<BooksType>>() {
                            @Override
                            public void call(List<BooksType> types) {
                                listAdapter.addAll(types);
                                // A user without a current book leaves the title empty.
                                bookView.setText(user.getBooksType() == null ? null : user.getBooksType().getName());
                            }
                        });
            }
        });
    }

    /** A failed load is logged and told. */
    @Override
    public void call(Throwable e) {
        new Logger().error("main screen failed", e);
        Toast.makeText(this, R.string.friendly_error_toast, Toast.LENGTH_SHORT).show();
    }

    <T> void load(Observable<T> source, Action1<T> next) {
        // The source runs on the io scheduler. Because the activity is the error handler for every
        // load, each failure is logged and toasted the same way.
        addSubscription(source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, this));
    }

    @Override
    public void onClick(View v) {
        if (v == bookView) {
            drawer.openDrawer(GravityCompat.START);
        } else if (user != null) {
            // The tapped tab's position among the strip's children is the page index.
            showPage(tabs.indexOfChild(v));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BooksType book = listAdapter.getItem(position);
        dialog = new AlertDialog.Builder(this).setTitle(book.getName()).setMessage(R.string.book_delete_message)
                .setPositiveButton(R.string.book_delete, null).setNegativeButton(android.R.string.cancel, null).show();
        // Setting the listener after show() replaces the button's default handler, so a tap does
        // not close the dialog by itself; the dialog field keeps it reachable.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new BookDeleteClickListener(this, book));
        return true;
    }

    /** Page 0 accounts, 1 reports, 2 mine. */
    void showPage(int index) {
        // Any index other than 0 or 1 gives the mine page.
        Fragment page = index == 0 ? new AccountFragment() : index == 1 ? new FormsFragment() : new MineFragment();
        // This can run from load callbacks after the state is saved, when a plain commit would
        // throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commitAllowingStateLoss();
        // Only the selected tab gets the highlight color; every other tab is reset.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.card_1 : R.color.skin_color_text_third));
        }
    }

    /** Stores the book as the user's current one, then posts BookChangeEvent. */
    void selectBook(final BooksType book) {
        // The user is changed before the write, so redrawn rows check the new book.
        user.setBooksType(book);
        load(DaoProvider.getInstance().getUserDao().insert(this, user), new Action1<Void>() {
            @Override
            public void call(Void ignored) {
                listAdapter.notifyDataSetChanged();
                bookView.setText(book.getName());
                drawer.closeDrawers();
                JZApp.getEventBus().post(new BookChangeEvent());
            }
        });
    }

    /** Soft-deletes the book but never the last one; a deleted current book hands over to the first left. */
    void removeBooksType(final BooksType book) {
        final List<BooksType> rest = new ArrayList<>();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Books are matched by booksId, so every row with the deleted id is left out.
            if (!listAdapter.getItem(i).getBooksId().equals(book.getBooksId())) {
                rest.add(listAdapter.getItem(i));
            }
        }
        // Deleting the only book is refused before any write.
        if (rest.isEmpty()) {
            Toast.makeText(this, R.string.book_keep_one, Toast.LENGTH_SHORT).show();
            return;
        }
        // The DAO receives the remaining books in place of the full list.
        load(DaoProvider.getInstance().getBooksTypeDao().replaceAll(this, user, rest), new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                listAdapter.remove(book);
                // A missing current book, or a deleted current one, hands over to the first
                // remaining book. For example, with books A, B and C and B current, deleting B
                // stores [A, C], removes B from the list and selects A.
                if (user.getBooksType() == null || book.getBooksId().equals(user.getBooksType().getBooksId())) {
                    selectBook(rest.get(0));
                }
            }
        });
    }

    class BooksAdapter extends ArrayAdapter<BooksType> {
        BooksAdapter() {
            super(MainActivity.this, android.R.layout.simple_list_item_single_choice);
        }

        void select(int position) {
            selectBook(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            BooksType book = getItem(position);
            view.setText(book.getName());
            // Only the row whose booksId matches the user's current book is checked.
            view.setChecked(user.getBooksType() != null && book.getBooksId().equals(user.getBooksType().getBooksId()));
            return view;
        }
    }
}
