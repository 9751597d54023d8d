/*
 * Handles a tap in the test menu. Some entries toggle debug settings in place and relabel the
 * tapped row; any other entry is resolved to an activity class by name and started.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellatro.kepu.test.MainTestActivity;

/**
 * 沟通MainTestActivity和测试Activity之间的Intent。
 */
public class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainTestActivity activity;

    public MainMenuItemClickListener(MainTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger2.log("MainTestActivity", "item " + position + " clicked.");
        // Positions beyond the item map's size are ignored.
        if (position < MainTestActivity.getItems().size()) {
            // The tapped position indexes the ordered name array, and the name is then looked up
            // in the item map to get an action key or class name.
            String activityStr = MainTestActivity.getItems().get(MainTestActivity.getItemNames(activity)[position]);
            if (activityStr.equals("log")) {
                // Only VERBOSE switches to DEBUG; any other level switches to VERBOSE.
                if (Logger2.getLevel() == Log.VERBOSE) {
                    Logger2.setLevel(Log.DEBUG);
                    ((TextView) v).setText("Log Level DEBUG (switch to VERBOSE)");
                } else {
                    Logger2.setLevel(Log.VERBOSE);
                    ((TextView) v).setText("Log Level VERBOSE (switch to DEBUG)");
                }
            } else if (activityStr.equals("api")) {
                // Decides the current host by a prefix check and switches to the other base URL.
                if (ApiUrl.getBaseUrl().startsWith("http://a3.api.example")) {
                    ApiUrl.setBaseUrl("http://a1.api.example/Website/");
                    ((TextView) v).setText("a1.api.example (click to swith a3)");
                } else {
                    ApiUrl.setBaseUrl("http://a3.api.example/Website/");
                    ((TextView) v).setText("a3.api.example (click to switch a1)");
                }
            } else if (activityStr.equals("maa")) {
                // Flips the enabled flag on BucketManager and changes the row's label.
                if (BucketManager.getInstance().isEnabled()) {
                    BucketManager.getInstance().setEnabled(false);
                    ((TextView) v).setText("maa enabled (click to disable, Reboot phone to effect)");
                } else {
                    BucketManager.getInstance().setEnabled(true);
                    ((TextView) v).setText("maa disabled (click to enable, Reboot phone to effect)");
                }
            } else {
                String clazzName = MainTestActivity.getItems().get(MainTestActivity.getItemNames(activity)[position]);
                // Short names are qualified with the test package; full names starting with the
                // app package are used unchanged.
                if (!clazzName.startsWith("com.wellatro.kepu")) {
                    clazzName = "com.wellatro.kepu.test." + clazzName;
                }
                // The "Sign Out" item always opens the login screen with the account's credentials
                // cleared.
                if (MainTestActivity.getItemNames(activity)[position].equals("Sign Out")) {
                    UserSession.getInstance().getAccount().credits = null;
                }
                Intent intent = null;
                try {
                    Class<?> clazz = Class.forName(clazzName);
                    intent = new Intent(activity, clazz);
                    // The "Best News" entry gets a source_type extra of 1.
                    if (MainTestActivity.getItemNames(activity)[position].equals("Best News")) {
                        intent.putExtra("source_type", 1);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent);
            }
        }
    }
}
