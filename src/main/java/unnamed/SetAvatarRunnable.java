package unnamed;

import android.graphics.Bitmap;

import com.wellatro.kepu.ui.settings.ProfilePageActivity;

public class SetAvatarRunnable implements Runnable {
    final ProfilePageActivity activity;
    final Bitmap bitmap;

    public SetAvatarRunnable(ProfilePageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The original bitmap is saved. Only the displayed copy is rounded.
        ProfilePageActivity.accessSaveAvatar(activity, bitmap);
        final Bitmap rounded = BitmapUtils.toRoundedBitmap(bitmap);
        activity.avatarView.setImageBitmap(rounded);
    }
}
