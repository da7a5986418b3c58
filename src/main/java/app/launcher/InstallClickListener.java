/*
 * On click, checks whether this app may install packages. It then either sends the user to the
 * system setting that grants this or starts an APK download through ApkFetcher. Progress and the
 * outcome go to a DispatchCallback built from the stored context and container.
 */
package app.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.DispatchCallback;
import app.update.ApkFetcher;

public final class InstallClickListener implements View.OnClickListener {
    private final AppCompatActivity activity;
    private final ApkFetcher installer;
    private final String apkUrl;
    private final AppCompatActivity context;
    private final LinearLayout container;

    public InstallClickListener(AppCompatActivity activity, ApkFetcher installer, String apkUrl, AppCompatActivity context, LinearLayout container) {
        this.activity = activity;
        this.installer = installer;
        this.apkUrl = apkUrl;
        this.context = context;
        this.container = container;
    }

    public final void onClick(View v) {
        boolean allowed = true;
        // Before Android O there is no per-app install permission to check, so allowed stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            allowed = this.activity.getPackageManager().canRequestPackageInstalls();
        }
        if (!allowed) {
            Toast.makeText(this.activity, "Solicitando Permissão para Instalar.", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent permissionIntent = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + this.activity.getPackageName())
                );
                try {
                    this.activity.startActivity(permissionIntent);
                } catch (Exception e) {
                    Toast.makeText(this.activity, "Falha ao abrir tela de permissão.", Toast.LENGTH_SHORT).show();
                }
                // No download starts here; the user must click again after granting the
                // permission.
                return;
            }
            return;
        }
        // Reached only when installs are allowed; a new DispatchCallback is made for each click.
        this.installer.download(this.apkUrl, 5, new DispatchCallback(this.context, this.container));
    }
}
