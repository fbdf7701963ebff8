/*
 * Tests how the registration screens hand off to one another, and what a finished or refused
 * registration leaves in prefs, the database, the account manager and the started services. Each
 * later screen is built from the intent its predecessor started. The asserts that come straight
 * after a click expect its requests to be answered already. setUp makes u1 the current user before
 * any screen opens, which is why the verified phone ends up on u1's row.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lormevio.accounting.Fixtures;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.PrefUtils;
import com.lormevio.stubs.RegisterServiceStub;
import com.lormevio.stubs.SyncServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration over its three screens against the registration service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Phone number for the successful path. The failure test uses a different number, so the
     * stopped server decides its outcome rather than the already-registered check.
     */
    private static final String PHONE = "13800000000";
    private final SyncServerStub server = new SyncServerStub();
    private final RegisterServiceStub registration = new RegisterServiceStub();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each assert right after a click expects that click's work to be finished, so scheduling
        // is switched here and switched back in tearDown.
        Fixtures.immediateSchedulers();
        context = RuntimeEnvironment.getApplication();
        // Serves the registration requests under the /user/ path of the same server.
        Fixtures.serve(context, server, "/user/", registration);
        Fixtures.user(context, "u1");
        // Storing userId makes u1 the user the completed registration is written to, as the saved
        // row checked at the end shows.
        PrefUtils.putString(context, "userId", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        Fixtures.resetSchedulers();
    }

    /**
     * Opens the phone screen, types the number and presses next. The screen is returned so callers
     * can check whether it finished.
     */
    private RegisterPhoneActivity askCode(String phone) {
        RegisterPhoneActivity screen = Robolectric.setupActivity(RegisterPhoneActivity.class);
        screen.phoneEdit.setText(phone);
        screen.findViewById(R.id.next).performClick();
        return screen;
    }

    @Test
    public void aNewPhoneIsVerifiedAndRegisteredForTheCurrentUser() throws Exception {
        RegisterPhoneActivity phone = askCode(PHONE);
        // A finishing screen means the code request went through and the verification screen was
        // started.
        assertTrue(phone.isFinishing());
        RegisterVerifyCodeActivity verify = Robolectric.buildActivity(RegisterVerifyCodeActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        assertEquals("60s", verify.resendText.getText().toString());
        // Rather than waiting out the sixty seconds, this sets the remaining count to 1 and posts
        // message 10002. Once the main looper idles, the label switches from the seconds left to
        // the resend text.
        verify.countdown = 1;
        verify.handler.sendEmptyMessage(10002);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.reg_send_again), verify.resendText.getText().toString());
        // Keeps the code issued before the resend, so that a code known to be wrong can be typed
        // below.
        String first = registration.getCode(PHONE);
        verify.resendText.performClick();
        assertEquals("60s", verify.resendText.getText().toString());

        // Picks a wrong code either way: the superseded first code if the resend issued a new one,
        // otherwise "0".
        verify.codeEdit.setText(first.equals(registration.getCode(PHONE)) ? "0" : first);
        verify.findViewById(R.id.next).performClick();
        // A wrong code keeps the screen open and shows a toast. Only the current code finishes the
        // screen and starts the password screen.
        assertFalse(verify.isFinishing());
        assertEquals("The code is wrong", ShadowToast.getTextOfLatestToast());
        verify.codeEdit.setText(registration.getCode(PHONE));
        verify.findViewById(R.id.next).performClick();
        assertTrue(verify.isFinishing());

        RegisterPwdActivity password = Robolectric.buildActivity(RegisterPwdActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) password.findViewById(R.id.pwd_edit)).setText("secret1");
        password.findViewById(R.id.next).performClick();
        // Saving the password ends at MainActivity. As checked below, it also stores an app id and
        // token, puts the phone on u1, adds a system account named by the phone and starts a
        // forced sync.
        Intent main = shadowOf(password).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PrefUtils.getString(context, "appId").length() > 0);
        assertTrue(PrefUtils.getString(context, "accessToken").length() > 0);
        User saved = DBHelper.getInstance(context).getUserDao().queryForId("u1");
        assertEquals(PHONE, saved.getMobileNo());
        assertEquals(PHONE, AccountManager.get(context).getAccounts()[0].name);
        // Other services may be started before the forced sync, so the queue is read until an
        // intent with the FORCE_SYNC action appears.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"FORCE_SYNC".equals(sync.getAction())) {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("u1", sync.getStringExtra("PARAM_USER_ID"));
    }

    @Test
    public void aRegisteredPhoneIsToldSoAndAFailedCallShowsTheGenericError() {
        // Registers the number on RegisterServiceStub first, so the code request is refused as
        // already registered and the screen closes.
        registration.putUser(PHONE, "secret1");
        RegisterPhoneActivity registered = askCode(PHONE);
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(registered.isFinishing());

        // With the server gone the request fails outright. The generic error toast shows and the
        // screen stays open for another try.
        server.stop();
        RegisterPhoneActivity failed = askCode("13800000001");
        assertEquals(context.getString(R.string.friendly_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
    }
}
