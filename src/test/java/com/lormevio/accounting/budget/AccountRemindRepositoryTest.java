/*
 * Checks that AccountRemindRepository, used through the AccountRemindDao interface, stores
 * reminders and reads them back per user and in total. Three users are made but only two get
 * reminders, so the third covers the empty result.
 */
package com.lormevio.accounting.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.dao.AccountRemindDao;
import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountRemindRepositoryTest {

    private AccountRemind remind(String id, User user, String time) {
        AccountRemind remind = new AccountRemind();
        remind.setRemindId(id);
        remind.setUser(user);
        // Every reminder built here is switched on (status 1), with the time given as an "HH:mm"
        // string.
        remind.setSwitchStatus(1);
        remind.setRemindTime(time);
        return remind;
    }

    @Test
    public void insertsRemindersAndReadsThemPerUserAndAll() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountRemindDao dao = new AccountRemindRepository();
        User first = Fixtures.user(context, "u1");
        User second = Fixtures.user(context, "u2");
        User third = Fixtures.user(context, "u3");

        // The insert Observable emits the number of rows written; toBlocking().single() waits for
        // that one value.
        assertEquals(1, (int) dao.insert(context, remind("r1", first, "08:00")).toBlocking().single());
        assertEquals(1, (int) dao.insert(context, remind("r2", first, "21:30")).toBlocking().single());
        assertEquals(1, (int) dao.insert(context, remind("r3", second, "12:00")).toBlocking().single());

        assertEquals(2, dao.findByUser(context, first).toBlocking().single().size());
        // The second user has a single reminder, so index 0 is that reminder.
        assertEquals("12:00", dao.findByUser(context, second).toBlocking().single().get(0).getRemindTime());
        // A user without reminders gets an empty list, not null.
        assertTrue(dao.findByUser(context, third).toBlocking().single().isEmpty());
        // findAll ignores the user: two reminders plus one.
        assertEquals(3, dao.findAll(context).toBlocking().single().size());
    }
}
