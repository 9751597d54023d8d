/*
 * Collects user feedback: onCreate fills the email box from the saved feedback email or, failing
 * that, from an account username that looks like an address. onSend stores a newly typed email,
 * picks a contact, starts a FeedbackRequest with the text, shows a thank-you toast and closes
 * without waiting for the result. Empty content only shows a prompt and keeps the screen open.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.FeedbackRequest;
import unnamed.SettingsPrefs;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.UserSession;

public class FeedbackActivity extends HipuBaseActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    TextView titleText = null;
    EditText contentInput = null;
    EditText emailInput = null;
    Button submitButton = null;
    /**
     * defaultEmail is the prefilled address used when the box is empty at send time; savedEmail is
     * the stored value used to detect a change.
     */
    String defaultEmail = null;
    String savedEmail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.pageName = "uiFeedback";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.night_window_background));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }

        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.feedback_activity_night);
        else
            setContentView(R.layout.feedback_activity);

        contentInput = (EditText) this.findViewById(R.id.feedback_content_edit);
        emailInput = (EditText) this.findViewById(R.id.feedback_email_edit);

        submitButton = (Button) this.findViewById(R.id.feedback_submit_button);

        titleText = (TextView) findViewById(R.id.title_text);

        User account = UserSession.getInstance().getAccount();

        savedEmail = SettingsPrefs.getString("feedback_email");
        if (TextUtils.isEmpty(savedEmail)) {
            if (account != null && account.username.contains("@") && account.username.contains(".")) {
                emailInput.setText(account.username);
                defaultEmail = account.username;
            }
        } else {
            emailInput.setText(savedEmail);
            defaultEmail = savedEmail;
        }
        ActionTracker.trackAction(this, "PageFeedback");
    }

    public void onBack(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as cancelled for any caller waiting on a result.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    public void onSend(View v) {
        String content = contentInput.getText().toString();
        String email = emailInput.getText().toString();
        // An empty box falls back to the account username, which is used for this send but not
        // stored; a non-empty address is stored only when it differs from the saved one.
        if (TextUtils.isEmpty(email)) {
            User account = UserSession.getInstance().getAccount();
            if (account != null) {
                email = account.username;
            }
        } else if (TextUtils.isEmpty(savedEmail) || !savedEmail.equals(email)) {
            SettingsPrefs.saveString("feedback_email", email);
        }
        // Any single character, including a space, counts as content.
        if (content != null && content.length() >= 1) {
            // Disabled so a second tap cannot queue another request before finish takes effect.
            submitButton.setEnabled(false);
            // Example: with the box emptied and no account, email stays "", so the prefilled
            // defaultEmail, possibly null, becomes the contact.
            String contact = null;
            if (email != null && email.length() >= 1)
                contact = email;
            else
                contact = defaultEmail;
            // No listener is passed, so the outcome is never observed and the thank-you toast
            // appears regardless of success.
            FeedbackRequest task = new FeedbackRequest(null);
            task.setFeedback(content, contact);
            registerTask(task);
            task.tryStart();
            ToastUtil.showToastRes(R.string.feedback_thanks_message, true);
            finish();
        } else {
            // Shown when the content box is empty; the prompt text is hardcoded rather than taken
            // from resources.
            ToastUtil.showToastText("请填写反馈内容", false);
        }
    }
}
