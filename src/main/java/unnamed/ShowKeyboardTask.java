package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.wellatro.kepu.ui.settings.NicknameEditActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {
    final NicknameEditActivity activity;

    public ShowKeyboardTask(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forced display is requested for the nickname field specifically, then toggled through
        // the manager.
        imm.showSoftInput(NicknameEditActivity.getNicknameInput(activity), InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
