/*
 * Lets the user type a country code and apply it. On submit, trimmed non-blank input is saved
 * through LocaleUtil and the whole application is restarted through RosegalApplication, so every
 * screen is rebuilt with the new country setting. The screen has no top bar or back handling of
 * its own beyond the standard activity back.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valvato.app.rosegal.RosegalApplication;
import com.rosegal.R;

import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.StringUtils;

public class ChangeCountryActivity extends AppCompatActivity {
    private EditText et_country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);

        et_country = (EditText) findViewById(R.id.et_country);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. Otherwise the entered code is stored as the country and
                // the app restarts.
                String code = et_country.getText().toString().trim();
                if (StringUtils.isBlank(code)) {
                    return;
                }
                LocaleUtil.setCountryCode(code);
                RosegalApplication.getInstance2().restartApp();
            }
        });
    }


}
