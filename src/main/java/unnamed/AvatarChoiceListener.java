/*
 * On a choice from the list dialog, this closes the dialog and compares the chosen text with two
 * localized strings to start the camera or the gallery for a result. Any other text, such as
 * cancel, only closes the dialog. The two request codes let ProfilePageActivity tell the results
 * apart.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.ProfilePageActivity;

import java.io.File;

/**
 * Avatar source choice on the profile page. The camera writes its picture to the avatar cache
 * file (request 34567) and the gallery returns a picked image (request 23456); the profile page
 * crops either one. Cancel only closes the dialog.
 */
public class AvatarChoiceListener implements ListDialogItemListener {
    final ProfilePageActivity activity;

    public AvatarChoiceListener(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(Dialog dialog, String itemText) {
        // The dialog is dismissed first, for every item.
        dialog.dismiss();
        // The match is on text against the current locale's strings, so the dialog items must be
        // built from these same resources.
        if (activity.getString(R.string.choose_avatar_from_camera).equals(itemText)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ProfilePageActivity.accessAvatarCachePath(activity));
            // EXTRA_OUTPUT makes the camera write the full-size picture to this file instead of
            // returning a small preview in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, 34567);
        } else if (activity.getString(R.string.choose_avatar_from_gallery).equals(itemText)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 23456);
        }
    }
}
