/*
 * Shows a static contact screen with no data loading. initViews hides the top bar's right button,
 * sets the title and underlines the email and two phone texts. bindListeners turns each into an
 * intent. The email text opens a chooser for a plain-text send with the support address filled in.
 * Each phone text opens the dialer with its number already entered. The Messenger button opens a
 * conversation in the app if it is installed, or its Play Store page otherwise. The back icon
 * simply finishes.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.rosegal.R;

public class ContactUsActivity extends BaseActivity {

    private TextView emailText;
    private TextView phoneOneText;
    private TextView phoneTwoText;
    private ImageView backButton;
    private Button messengerButton;
    private TextView rightButtonText;
    private TextView titleText;

    @Override
    public void initViews(Bundle savedInstanceState) {
        rightButtonText = (TextView) findViewById(R.id.top_bar_right_button);
        rightButtonText.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        titleText.setText(getResources().getString(R.string.contact_us));
        backButton = (ImageView) findViewById(R.id.top_bar_left_image_view);
        emailText = (TextView) findViewById(R.id.tv_email);
        messengerButton = (Button) findViewById(R.id.btn_message_us);

        // setFlags replaces every paint flag with just the underline flag, which is why
        // anti-aliasing is switched back on right after, here and for both phone texts.
        emailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        emailText.getPaint().setAntiAlias(true);
        phoneOneText = (TextView) findViewById(R.id.tv_phone_one);
        phoneOneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        phoneOneText.getPaint().setAntiAlias(true);
        phoneTwoText = (TextView) findViewById(R.id.tv_phone_two);
        phoneTwoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        phoneTwoText.getPaint().setAntiAlias(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }


    @Override
    public void onLoadData(Bundle savedInstanceState) {

    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes a String array of recipients. The chooser makes the user pick
                // a mail app each time instead of using a stored default.
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
                data.setType("text/plain");
                startActivity(Intent.createChooser(data, "Choose Email Client"));
            }
        });
        phoneOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:18005550100");
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so
                // no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                ContactUsActivity.this.startActivity(intent);
            }
        });
        phoneTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:0018005550100");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                ContactUsActivity.this.startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessengerUtils messengerUtils = new MessengerUtils();
                // MessengerUtils decides the path: without Messenger installed the store page
                // opens, otherwise a deep link is viewed.
                if (!messengerUtils.hasMessengerInstalled(ContactUsActivity.this)) {
                    messengerUtils.openMessengerInPlayStore(ContactUsActivity.this);
                } else {
                    Uri uri = Uri.parse("fb-messenger://user/YOUR_PAGE_ID");
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                }
            }
        });
    }
}
