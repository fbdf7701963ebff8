/*
 * Last registration screen. It takes a password of at least six characters and posts it to
 * register.go with the phone and code passed in from the earlier screens. A current app user must
 * exist, and RegisterPwdCallback handles the reply with that user. saveUser marks the user
 * registered and inserts it on the io scheduler. RegisterPwdVoidSubscriber receives the result on
 * the main thread.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.ApiClient;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Registration, step 3: the password that registers PARAM_PHONE (checked with PARAM_YZM) for the current user. */
public class RegisterPwdActivity extends BaseToolbarActivity implements View.OnClickListener {
    static final String TAG = "RegisterPwdActivity";

    String phone;
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);
        // Null if the launching intent carries no PARAM_PHONE; it is sent as is.
        phone = getIntent().getStringExtra("PARAM_PHONE");
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this, (LinearLayout) findViewById(R.id.pwd_layout),
                ContextCompat.getDrawable(this, R.color.input_focused), ContextCompat.getDrawable(this, R.color.input_normal)));
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Not trimmed, unlike the phone and code, so spaces count toward the password.
        String pwd = pwdEdit.getText().toString();
        // Only length is checked: "abcde" (5) is refused, "abcdef" (6) goes on.
        if (pwd.length() < 6) {
            showToast(getString(R.string.reg_pwd_invalid));
            return;
        }
        User user = JZApp.getCurrentUser();
        // The registration is tied to an existing user, so with none the flow stops before any
        // loading view is shown.
        if (user == null) {
            handleNoUser();
            return;
        }
        showLoading(getString(R.string.reg_loading));
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", phone);
        // The code is read from the intent at click time rather than kept from onCreate.
        params.put("yzm", getIntent().getStringExtra("PARAM_YZM"));
        params.put("pwd", pwd);
        addSubscription(ApiClient.post(RegisterPhoneActivity.USER_URL + "register.go", params,
                new RegisterPwdCallback(this, user)));
    }

    /** Stores the user, now registered. */
    void saveUser(User user) {
        // 1 marks the user as registered; CurrentUserResolver creates local users with 0.
        user.setRegisterState(1);
        // The insert runs on the io scheduler, and the subscriber is called on the main thread,
        // where it may touch views.
        DaoProvider.getInstance().getUserDao().insert(getApplicationContext(), user).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RegisterPwdVoidSubscriber(this));
    }
}
