/*
 * Shows an AlertDialog holding an ImageLoadSelectListView and stores the tapped choice both in the
 * application's loadingImage field and in the loading_image preference.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.widgets.ImageLoadSelectListView;

/**
 * Offers the image loading choice over the current screen, as the settings page does: rows 0 and
 * 1 store 1 and 0, row 2 stores 2, row 3 cancels.
 */
public class ImageSettingLauncher {

    public static void openImageSetting(Activity activity) {
        ImageLoadSelectListView list = new ImageLoadSelectListView(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Row 3 only closes the dialog and leaves the stored setting unchanged.
                if (position == 3) {
                    return;
                }
                // Rows 0 and 1 swap values and row 2 keeps its index. Example: position 0 stores
                // 1, which NetworkUtil.isImageEnabled treats as Wi-Fi only.
                int value = position == 0 ? 1 : position == 1 ? 0 : position;
                // isImageEnabled reads this field, so the choice applies at once; the preference
                // keeps the same value.
                HipuApplication.getInstance().loadingImage = value;
                SettingsPrefs.saveInt("loading_image", value);
            }
        });
        dialog.show();
    }
}
