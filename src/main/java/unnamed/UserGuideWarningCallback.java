package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.guide.UserGuideActivity;

/**
 * Network warning dialog listener: the positive button and Back close the guide, and the negative
 * button accepts network use.
 */
public class UserGuideWarningCallback implements TwoButtonDialogListener, DialogInterface.OnCancelListener{

    final UserGuideActivity activity;

    public UserGuideWarningCallback(UserGuideActivity act){
        activity = act;
    }

    @Override
    public void onPositiveClick(Dialog dlg){
        dlg.dismiss();
        activity.finish();
    }

    /**
     * Cancel does not call dismiss, since a cancelled dialog is already closing.
     */
    @Override
    public void onCancel(DialogInterface dlg){
        activity.finish();
    }

    /**
     * Accepting saves the Network_Connection_Warning flag and clears the activity's
     * networkWarningShown. It then turns on network use across the application: it registers the
     * connectivity receiver, refreshes the network state, schedules the offline log alarm and
     * tells Settings. Only after that does it continue the guide and dismiss the dialog.
     */
    @Override
    public void onNegativeClick(Dialog dlg){
        SettingsPrefs.saveBoolean("Network_Connection_Warning", true);

        activity.networkWarningShown = false;
        HipuApplication.getInstance().networkConnectionWarning = true;
        HipuApplication.getInstance().registerConnectivityReceiver();
        HipuApplication.getInstance().refreshNetworkState();
        HipuApplication.getInstance().scheduleOfflineLogAlarm();

        Settings.getInstance().onNetworkAllowed();

        UserGuideActivity.continueAfterNetworkWarning(activity);
        dlg.dismiss();

        ActionTracker.trackSimpleAction("network_warning_agree");
    }
}
