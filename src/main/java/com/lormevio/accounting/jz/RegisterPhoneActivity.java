/*
 * First registration screen. It reads the phone number and checks it locally with
 * PrefUtils.isValidAccountName. It then posts the number to apply_code.go so the server sends a
 * code, and RegisterPhoneCallback handles the reply.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.ApiClient;
import com.lormevio.accounting.utils.PrefUtils;

import java.util.Collections;

/** Registration, step 1: the phone number that the server sends a code to. */
public class RegisterPhoneActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Base for the user endpoints; the code-check and password screens append their own paths to
     * it.
     */
    static final String USER_URL = "https://api.example/user/";

    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this, (LinearLayout) findViewById(R.id.phone_layout),
                ContextCompat.getDrawable(this, R.color.input_focused), ContextCompat.getDrawable(this, R.color.input_normal)));
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so that leading or trailing spaces neither fail the check nor reach the server.
        String phone = phoneEdit.getText().toString().trim();
        // An invalid number stops here with a toast, before any loading view or request.
        if (!PrefUtils.isValidAccountName(phone)) {
            showToast(getString(R.string.reg_phone_invalid));
            return;
        }
        showLoading(getString(R.string.reg_loading));
        // Only mobileNo is sent.
        addSubscription(ApiClient.post(USER_URL + "apply_code.go", Collections.singletonMap("mobileNo", phone),
                new RegisterPhoneCallback(this)));
    }
}
