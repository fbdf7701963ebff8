/*
 * A screen with one text box and a save button. Saving stores a digest of the typed text under
 * "lock_pwd", or removes the setting when the box is empty, then closes the screen.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.PrefUtils;

/** Sets the app's lock password, kept as its digest in the "lock_pwd" preference; an empty one clears it. */
public class LockPwdActivity extends AppCompatActivity implements View.OnClickListener {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LockPwdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);
        findViewById(R.id.lock_pwd_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = ((EditText) findViewById(R.id.lock_pwd_edit)).getText().toString();
        // The text is taken untrimmed, so a single space still sets a password.
        PrefUtils.putString(this, "lock_pwd", pwd.isEmpty() ? null : PrefUtils.digest(pwd, false));
        // The screen closes after any save, whether or not a password was set.
        finish();
    }
}
