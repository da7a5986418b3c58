/*
 * Shows the update dialog. Install hands the stored update URL, a new ApkFetcher and the progress
 * container to InstallClickListener.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selreno.mlauncher.R;

import app.launcher.ClickHandler;
import app.launcher.InstallClickListener;

/**
 * The dialog that offers the panel's update APK (ClienteSetup "urlUpdate").
 */
public final class UpdateDialog {
    private UpdateDialog() {
    }

    public static void show(AppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        // Not cancelable, so the back key and outside touches don't close it; only the close
        // button does.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        // Gives "" when no sync has stored an update URL yet.
        String apkUrl = activity.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).getString("urlUpdate", "");
        LinearLayout container = view.findViewById(R.id.update_progress);
        view.findViewById(R.id.update_button).setOnClickListener(
                new InstallClickListener(activity, new ApkFetcher(activity), apkUrl, activity, container));
        view.findViewById(R.id.update_close).setOnClickListener(new ClickHandler(0, dialog));
        dialog.show();
    }
}
