/*
 * Runs one of three click actions chosen by mode: dismiss an AlertDialog, launch the app bound to
 * a SelectableAppHolder, or pass the click to MenuAppDialog's reload handler. The target must
 * match the type that its mode casts to.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.selreno.mlauncher.activity.fragment.MenuAppDialog;

import app.selection.SelectableAppAdapter;
import app.selection.SelectableAppHolder;
import app.update.AppItem;

public final class ClickHandler implements View.OnClickListener {
    private final int mode;
    private final Object target;

    public ClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(View view) {
        // Mode 2 and any other unlisted value fall through with no action.
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.target).dismiss();
                return;
            case 1:
                SelectableAppHolder selectableAppHolder = (SelectableAppHolder) this.target;
                SelectableAppAdapter selectableAppAdapter = selectableAppHolder.adapter;
                AppItem appItem = selectableAppHolder.item;
                // A holder with no bound item ignores the click.
                if (appItem != null) {
                    String packageName = appItem.packageName;
                    PackageManager packageManager = selectableAppAdapter.packageManager;
                    Context context = selectableAppAdapter.context;
                    // This is null when the package has no launchable activity or is not
                    // installed, and then a toast is shown instead.
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                    if (launchIntentForPackage != null) {
                        // NEW_TASK allows starting from the adapter's context, which need not be
                        // an Activity.
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntentForPackage);
                        return;
                    }
                    Toast.makeText(context, "Error in the initialization", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            case 3:
                MenuAppDialog.handleReloadClick((MenuAppDialog) this.target, view);
                return;
        }
    }
}
