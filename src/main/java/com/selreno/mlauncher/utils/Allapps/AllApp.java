package com.selreno.mlauncher.utils.Allapps;

import app.update.LockedActivity;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.allapps.AllAppsAdapter;
import app.update.AppItem;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen grid of installed apps that have a launch intent. It finishes on pause or stop, so
 * leaving it always closes it.
 */
public class AllApp extends LockedActivity {

    /**
     * onRequestPermissionsResult has a parameter with the same name, so it must compare against
     * this.requestCode.
     */
    public final int requestCode = 1;

    public void Sistema(View view){

        // Passing false turns off the Play Store and Chrome exclusion.
        loadApps(false);
          // Chamando o método loadApps
    }

    public final void loadApps(Boolean sistem) {
        RecyclerView recyclerView = findViewById(R.id.apps_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6)); // Exibe apps em 6 colunas

        // Obter todos os apps instalados
        PackageManager packageManager = getPackageManager();
        // On Android 11 and later, package visibility limits this list unless all packages can be
        // queried, which is why onCreate checks the permission.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        ArrayList<AppItem> appItems = new ArrayList<>(); // Lista entregue ao adaptador


        for (ApplicationInfo appInfo : packages) {
            String packageName = appInfo.packageName;

            // Verifica se o app possui atividade de lançamento
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                String appName = appInfo.loadLabel(packageManager).toString(); // Nome do app
                Drawable icon = appInfo.loadIcon(packageManager); // Ícone do app

                // Verificar se o app é do sistema
                boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                // Play Store and Chrome are skipped only when sistem is true and they carry
                // FLAG_SYSTEM.
                if (sistem && isSystemApp) {
                    if (packageName.equals("com.android.vending") || packageName.equals("com.android.chrome")) {
                        continue; // Ignorar Play Store e Google Chrome
                    }
                }
                appItems.add(new AppItem(appName, icon, null, packageName, null, true));
            }
        }

        // Criar e definir o adaptador
        AllAppsAdapter adapter = new AllAppsAdapter();
        // The adapter fields are set before setAdapter, so the first layout already sees them.
        adapter.items = appItems;
        adapter.allApps = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, a swipe shows the system bars only briefly before they hide
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ); // hide nav bar
        setContentView(R.layout.app_all);

        // Ocultar ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Verificar e solicitar permissões
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.QUERY_ALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
                // Permissão já concedida, carregar apps
                loadApps(true);
            } else {
                // Solicitar a permissão
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.QUERY_ALL_PACKAGES}, requestCode);
            }
        } else {
            // Versões anteriores ao Android 11 não exigem a permissão
            loadApps(true);
        }
    }

    // Método para tratar o resultado da solicitação de permissão
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Verifica se a permissão foi concedida
        if (requestCode == this.requestCode) {
            // An empty grantResults means the request was interrupted. Here it is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permissão concedida, carregar apps
                loadApps(true);
            } else {
                // Permissão negada, informar o usuário
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public final void onStop() {
        super.onStop();
        finish();
    }
}
