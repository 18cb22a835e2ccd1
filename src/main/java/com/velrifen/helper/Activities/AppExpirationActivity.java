/*
 * A screen made of a single TextView showing the app_expired string, built in code without a
 * layout.
 */
package com.velrifen.helper.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velrifen.helper.R;

public class AppExpirationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.app_expired);
        setContentView(text);
    }
}
