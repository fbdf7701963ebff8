/*
 * Second registration screen; it checks the code the server sent to the phone. One click handler
 * serves two views. The resend text posts apply_code.go again, but only once the 60-second
 * countdown has reached 0. The next button posts the phone and the typed code to check_code.go.
 * startCountdown schedules CountdownTask on a daemon Timer, with CountdownHandler created for the
 * ticks, and updateResendState enables resending only at 0. onDestroy stops the timer.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.ApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/** Registration, step 2: the code sent to PARAM_PHONE, which can be sent again once the countdown ends. */
public class RegisterVerifyCodeActivity extends BaseToolbarActivity implements View.OnClickListener {
    String phone;
    EditText codeEdit;
    /**
     * Seconds left before a resend is allowed; 0 or less allows it.
     */
    int countdown;
    /**
     * Replaced on every restart of the countdown.
     */
    Timer timer;
    CountdownHandler handler;
    TextView resendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        phone = getIntent().getStringExtra("PARAM_PHONE");
        codeEdit = (EditText) findViewById(R.id.code_edit);
        // The phone number is filled into the reg_code_hint string.
        codeEdit.setHint(getString(R.string.reg_code_hint, phone));
        codeEdit.setOnFocusChangeListener(new VerifyCodeFocusListener(this, (RelativeLayout) findViewById(R.id.code_layout),
                ContextCompat.getDrawable(this, R.color.input_focused), ContextCompat.getDrawable(this, R.color.input_normal)));
        resendText = (TextView) findViewById(R.id.resend_text);
        resendText.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // Created before startCountdown schedules the first tick.
        handler = new CountdownHandler(this);
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        if (v == resendText) {
            // A click during the countdown does nothing, whatever the text's enabled state.
            if (countdown <= 0) {
                showLoading(getString(R.string.reg_loading));
                addSubscription(ApiClient.post(RegisterPhoneActivity.USER_URL + "apply_code.go",
                        Collections.singletonMap("mobileNo", phone), new SendCodeCallback(this)));
            }
            return;
        }
        // Trimmed, so a code of only spaces counts as empty.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.reg_code_empty));
            return;
        }
        showLoading(getString(R.string.reg_loading));
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", phone);
        params.put("yzm", code);
        addSubscription(ApiClient.post(RegisterPhoneActivity.USER_URL + "check_code.go", params, new VerifyCodeCallback(this)));
    }

    /** Resending is possible only when the countdown has ended. */
    void updateResendState() {
        // Reads countdown each time, so it must be called again after countdown changes.
        resendText.setEnabled(countdown <= 0);
    }

    /** Counts 60 seconds down, one CountdownTask tick a second. */
    void startCountdown() {
        // Cancels any earlier timer so two never tick at once after a resend.
        if (timer != null) {
            timer.cancel();
        }
        // Shown as "60s" at once; the first tick comes 1000 ms later, then one every 1000 ms.
        countdown = 60;
        resendText.setText(countdown + "s");
        updateResendState();
        // true makes the timer thread a daemon, so it never keeps the process alive.
        timer = new Timer(true);
        timer.schedule(new CountdownTask(this), 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // onCreate always starts a timer, so it is set here; cancelling stops ticks reaching a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }
}
