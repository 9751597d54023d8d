/*
 * Lets an object take the three onActivityResult arguments passed on to it.
 */
package unnamed;

import android.content.Intent;

/**
 * Takes an activity result that the settings screen forwards.
 */
public interface ActivityResultHandler {

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
