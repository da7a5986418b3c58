/*
 * Handles a click on a "my apps" tile. It checks the block rule first, then compares the installed
 * versionName with the panel's expected version to choose between launching the app and opening
 * InfoApp.
 */
package com.selreno.mlauncher.meusapps.banco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.selreno.mlauncher.activity.InfoApp;

import app.update.AppConfig;

/**
 * Click on a "my apps" tile: a blocked device gets a toast, as on the row's cards; otherwise opens
 * the app when it is installed in the expected version, else its InfoApp page (UPDATE_REQUIRED when
 * an other version is installed).
 */
public final class AppActionHelper {
    private AppActionHelper() {
    }

    public static void handleAppClick(Context context, int appid, String pacote, String version) {
        SharedPreferences setup = context.getSharedPreferences("ClienteSetup", 0);
        // Blocked only when the device isn't flagged unpaid, block is "true" and status isn't
        // "ACTIVE". Missing keys default to "", so a device that never synced isn't blocked.
        if (!AppConfig.isUnpaid(context) && setup.getString("block", "").equals("true")
                && !setup.getString("status", "").equals("ACTIVE")) {
            Toast.makeText(context, "Usuário Bloqueado!", Toast.LENGTH_SHORT).show();
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        String installedVersion;
        try {
            // getPackageInfo throws when the package isn't installed, which opens InfoApp with
            // UPDATE_REQUIRED false.
            installedVersion = packageManager.getPackageInfo(pacote, 0).versionName;
        } catch (Exception e) {
            openInfo(context, pacote, false);
            return;
        }
        // For example, expected "2.1" with "2.0" installed opens InfoApp with UPDATE_REQUIRED
        // true. An empty or null expected version launches any installed version.
        if (version == null || version.isEmpty() || installedVersion == null || version.equals(installedVersion)) {
            Intent launch = packageManager.getLaunchIntentForPackage(pacote);
            // Null when the package has no launchable activity.
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            } else {
                Toast.makeText(context, "Erro ao abrir o app.", Toast.LENGTH_SHORT).show();
            }
        } else {
            openInfo(context, pacote, true);
        }
    }

    private static void openInfo(Context context, String pacote, boolean updateRequired) {
        Intent intent = new Intent(context, InfoApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("UPDATE_REQUIRED", updateRequired);
        // APP_ID carries the package name, not the numeric appid; a null package is sent as "".
        intent.putExtra("APP_ID", pacote != null ? pacote : "");
        context.startActivity(intent);
    }
}
