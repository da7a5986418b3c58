package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the locked screen when the Home key dismisses the system dialogs.
 */
public final class HomeReceiver extends BroadcastReceiver {
    private final LockedActivity activity;

    public HomeReceiver(LockedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            activity.finish();
        }
    }
}
