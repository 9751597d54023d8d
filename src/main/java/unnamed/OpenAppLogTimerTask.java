/*
 * Runs on a Timer thread after OpenAppLogRequest schedules it, and starts HipuService with
 * service_type 30 only while splashServiceState is still 0. It then sets the state to 1, so each
 * scheduled check starts the service at most once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.HipuService;

import java.util.TimerTask;

class OpenAppLogTimerTask extends TimerTask {
    final OpenAppLogRequest owner;

    OpenAppLogTimerTask(OpenAppLogRequest request) {
        super();
        owner = request;
    }

    @Override
    public void run() {
        if (HipuApplication.getInstance().splashServiceState == 0) {
            Context ctx = HipuApplication.getInstance().getBaseContext();
            Intent service = new Intent(HipuApplication.getInstance().getBaseContext(), HipuService.class);
            service.putExtra("service_type", 30);
            ctx.startService(service);

            HipuApplication.getInstance().splashServiceState = 1;
        }
    }
}
