/*
 * Shows the about screen: a day or night layout, a testing title when AppConfig2.testing is set,
 * and a version line built from the installed package's version name. The logo's long-press goes
 * to AboutUidLongClickListener, and the privacy and usage handlers open bundled HTML assets in
 * HipuWebViewActivity with a slide-up transition.
 */
package com.wellatro.kepu.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

import unnamed.ActionTracker;
import unnamed.AboutUidLongClickListener;
import unnamed.Analytics;
import unnamed.AppConfig2;

public class AboutActivity extends HipuBaseActivity {

    public TextView versionText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.pageName = "uiAbout";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.night_window_background));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }

        // The layout follows the app-wide night setting, while the status bar colour above follows
        // this activity's inherited nightMode field.
        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.about_activity_night);
        else
            setContentView(R.layout.about_activity);

        if (AppConfig2.testing) {
            TextView title = (TextView) this.findViewById(R.id.about_title);
            title.setText(R.string.about_title_testing);
        }

        versionText = (TextView) this.findViewById(R.id.about_version);
        findViewById(R.id.about_logo).setOnLongClickListener(new AboutUidLongClickListener(this));

        // Kept as the displayed text when the package lookup throws; otherwise about_version is
        // formatted with the version name, for example "1.2" in place of its placeholder.
        String version = "v 1.0";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = getString(R.string.about_version, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setText(version);
        ActionTracker.trackAction(this, "PageAbout");
    }

    /**
     * Takes a View so it can act as a click handler, and routes to the same back path as the
     * hardware key.
     */
    public void onBack(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The slide-down transition is applied after the back handling finishes this screen.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    /**
     * Opens the bundled privacy page from the app's assets rather than from the network.
     */
    public void onPrivacy(View v) {
        Intent intent = new Intent(this, HipuWebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/privacy.html");
        startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Same as onPrivacy but for the bundled agreement page.
     */
    public void onUsage(View v) {
        Intent intent = new Intent(this, HipuWebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/agreement.html");
        startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }
}
