/*
 * Activity used as a rating prompt: onCreate picks one of two layouts by the application's
 * night-mode flag, and the layout's buttons call onConfirm or onCancel. Confirming opens a store
 * page through an ACTION_VIEW intent built from this app's package name, closes the activity and
 * stores the "no_appstore_rating" flag, while cancelling only closes it.
 */
package com.wellatro.kepu.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

import unnamed.SettingsPrefs;

/**
 * 应用商店软件评价对话框
 */
public class AppStoreRatingDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(2130903052);
        } else {
            setContentView(2130903051);
        }
    }

    public void onConfirm(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri
                .parse("http://app.mi.com/detail/60592"
                        + getApplicationContext().getPackageName());
        intent.setData(uri);
        startActivity(intent);
        finish();
        // The flag is written only on confirm, so cancelling leaves it unset.
        SettingsPrefs.saveBoolean("no_appstore_rating", true);

    }

    /** 关闭对话框*/
    public void onCancel(View view) {
        finish();
    }
}
