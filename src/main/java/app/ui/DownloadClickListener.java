/*
 * Handles a click on a team card whose bTeam value is used as the download URL for an APK. On
 * Android O and later it first checks that this app may request package installs. If it may not,
 * it opens the system settings screen for that permission and stops, so the user must click again
 * after granting it. Otherwise it shows a cancelable loading dialog and passes the URL, dialog and
 * activity to ApkDownloader.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.update.ApkDownloader;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.LojaActivity;

public final class DownloadClickListener implements View.OnClickListener {
    public final TeamAdapter adapter;
    public final String bTeam;

    public DownloadClickListener(TeamAdapter adapter, String bTeam) {
        this.adapter = adapter;
        this.bTeam = bTeam;
    }

    @Override
    public void onClick(View view) {
        LojaActivity activity = adapter.activity;
        if (bTeam != null && !bTeam.isEmpty()) {
            boolean permissionGranted = true;
            // Before Android O no per-app check is made, and permissionGranted stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionGranted = activity.getPackageManager().canRequestPackageInstalls();
            }

            if (!permissionGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    permissionIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // Request code 1 goes with the settings intent, and its result is delivered to
                    // the activity, not to this listener.
                    activity.startActivityForResult(permissionIntent, 1);
                }
                return;
            }

            // Obtendo o contexto do Activity
            Activity activityContext = (Activity) view.getContext();

            // Inflar o layout de carregamento
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.fragment_loading, null);

            // Configurar um diálogo de carregamento
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(true);

            AlertDialog alertDialog = builder.create();
            // The transparent window background leaves only the inflated loading layout visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();

            ApkDownloader apkDownloader = new ApkDownloader();
            apkDownloader.download(activityContext, bTeam, alertDialog, 5);
        } else {
            Toast.makeText(activity, "URL de download inválida.", Toast.LENGTH_SHORT).show();
        }
    }
}
