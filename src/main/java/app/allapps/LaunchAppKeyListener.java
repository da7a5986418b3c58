/*
 * Launches an app's default launcher activity when Enter or the D-pad center key is released on
 * its row, using the adapter's allApps as the Context.
 */
package app.allapps;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.update.AppItem;

public final class LaunchAppKeyListener implements View.OnKeyListener {

    public final AllAppsAdapter adapter;
    public final AppItem app;

    public LaunchAppKeyListener(AllAppsAdapter adapter, AppItem app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Context ctx = adapter.allApps;

        // Acting only on ACTION_UP means a held key fires once. Other keys return false so focus
        // navigation still reaches the list.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_UP) {

            String packageName = app.packageName;
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage gives null for a package that has no launcher entry or is
            // not installed, and the key is consumed in both cases.
            if (launch != null) {
                ctx.startActivity(launch);
                return true;
            } else {
                Toast.makeText(ctx, "Error in the initialization", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }
}
