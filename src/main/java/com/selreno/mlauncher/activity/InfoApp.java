/*
 * Shows the details of one catalogued app and lets the user download and install its APK. onCreate
 * reads the APP_ID and UPDATE_REQUIRED extras. It starts SetConfig to look the app up in the local
 * Room database on a background thread, and SetText then fills the views on the UI thread from the
 * fields SetConfig stored. The download button checks install permission, hands urlApp to
 * ApkFetcher, paints progress onto its own layered background and passes the finished file to
 * instalarAPK. The screen finishes itself whenever it pauses or stops.
 */
package com.selreno.mlauncher.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDao;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import app.download.DownloadListener;
import app.update.ApkFetcher;
import app.update.LockedActivity;

import java.io.File;

public class InfoApp extends LockedActivity {
    private ImageButton butaoDeDownload;
    private TextView nomedoapp, descricaodoapp, dowload, versao;
    private ImageView logo;
    /**
     * Filled by SetConfig's worker thread and read later on the UI thread by SetText and the
     * download button; all stay null until the database query finishes.
     */
    private String version, name, urlApp, descricao, url_img;
    private static final int REQUEST_CODE =  1; // Define um código para a requisição
    RelativeLayout splash;
    /**
     * Looks up the row whose package matches key_app and copies its fields. When no row matches or
     * the query throws, nothing is set and SetText is never scheduled, so the views keep their
     * layout defaults.
     */
    private void SetConfig(String key_app) {
        AppDao appDao = AppDatabase.getInstance(InfoApp.this).appDao();
        // Executa a consulta em uma thread de fundo
        new Thread(() -> {
            try {
                ItemApp itemApp = appDao.getAppByPackage(key_app);
                if (itemApp != null) {
                    version = itemApp.version_app;
                    name = itemApp.name;
                    urlApp = itemApp.url_app;
                    descricao = itemApp.descricao_app;
                    url_img = itemApp.img_app;
                    // Views may only be touched on the main thread, so the text update is posted
                    // there after all fields are assigned.
                    runOnUiThread(() -> SetText());
                }
            } catch (Exception e) {
                // Falhas na consulta são ignoradas
            }
        }).start();
    }

    /**
     * Each text falls back to a fixed message when its value is null or empty. The logo is loaded
     * only when an image URL exists; Glide shows a placeholder while loading and an error icon if
     * loading fails.
     */
    private void SetText(){
        if (this.version != null && !this.version.isEmpty()) {
            versao.setText(this.version);
        } else {
            versao.setText("Versão desconhecida");
        }

        if (this.name != null && !this.name.isEmpty()) {
            nomedoapp.setText(this.name);
        } else {
            nomedoapp.setText("Nome do aplicativo não disponível");
        }

        if (this.descricao != null && !this.descricao.isEmpty()) {
            descricaodoapp.setText(this.descricao);
        } else {
            descricaodoapp.setText("Descrição não disponível");
        }

        if (this.url_img != null && !this.url_img.isEmpty()) {
            Glide.with(InfoApp.this)
                    .load(this.url_img) // Carrega a URL diretamente
                    .placeholder(R.drawable.placeholder_image) // Imagem de placeholder
                    .error(android.R.drawable.stat_notify_error) // Imagem de erro
                    .into(logo); // Define a imagem no ImageView
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ativar a tela cheia
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Modo imersivo: oculta a barra de status e a navegação
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.infodetalhe);

        splash = findViewById(R.id.splash);
        nomedoapp = findViewById(R.id.nomedoapp);
        versao = findViewById(R.id.versao);
        descricaodoapp = findViewById(R.id.descricaodoapp);
        dowload = findViewById(R.id.dowload);
        butaoDeDownload = findViewById(R.id.butaoDeDownload);
        logo = findViewById(R.id.logo);

        // A missing UPDATE_REQUIRED extra counts as false, while a missing APP_ID arrives as null
        // and is passed to the lookup unchanged.
        Intent intent = getIntent();
        boolean updateRequired = intent.getBooleanExtra("UPDATE_REQUIRED", false);
        String key_app = intent.getStringExtra("APP_ID");



        // The lookup runs asynchronously, so the fields are still unset when the click listener
        // below is installed. A tap before the query ends sees urlApp as null and gets the
        // invalid-URL toast.
        SetConfig(key_app);

        if (updateRequired) {
            dowload.setText("Atualização Disponível");
        }

        ApkFetcher downloader = new ApkFetcher(this);
        // Configurar o botão de download
        butaoDeDownload.setOnClickListener(v -> {
            if (verificarPermissaoInstallPackages()) {
                if (urlApp != null && !urlApp.isEmpty()) {
                    // The value 5 is passed to ApkFetcher as is. The listener callbacks may arrive
                    // off the main thread, which is why each one posts its UI work through
                    // runOnUiThread.
                    downloader.download(urlApp, 5, new DownloadListener() {
                        @Override
                        public void onError(String error, int code) {
                            runOnUiThread(() -> {
                                // Only errors with code 0 are shown to the user; any other code
                                // produces no message.
                                if (code == 0) {
                                    Toast.makeText(InfoApp.this, "Erro ao baixar atualização: " + error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onProgress(long totalWritten, long totalSize) {
                            // Drawable levels run from 0 to 10000, so the percentage is scaled by
                            // 100. For example, 50 of 200 bytes gives 50*100/200 = 25, then 2500.
                            // The integer division happens first, so the level moves in
                            // whole-percent steps.
                            int progressLevel = (int) (totalWritten * 100 / totalSize) * 100; // nível de progresso (multiplicado por 100 para a escala)
                            runOnUiThread(() -> {
                                // The cast requires the button background to be a LayerDrawable.
                                // Only the layer with id progress receives the level, and it is
                                // skipped if that layer is absent.
                                LayerDrawable progressBackground = (LayerDrawable) butaoDeDownload.getBackground();
                                // Atualiza o nível de progresso do layer 'progress'
                                Drawable progressDrawable = progressBackground.findDrawableByLayerId(R.id.progress);
                                if (progressDrawable != null) {
                                    progressDrawable.setLevel(progressLevel);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(File file) {
                            runOnUiThread(() -> instalarAPK(InfoApp.this, file));
                        }
                    });
                } else {
                    Toast.makeText(InfoApp.this, "URL de download inválida.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without install permission a tap only opens the settings screen, and the
                // download starts only on a later tap once permission is granted.
                solicitarPermissaoInstallUnknownApps();
            }

        });

        butaoDeDownload.requestFocus();

        // The splash hides after a fixed two seconds, whether or not the database lookup has
        // finished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            splash.setVisibility(View.GONE);
        }, 2000);
    }

    // Método chamado quando a atividade está parando
    @Override
    public void onStop() {
        super.onStop();
        // Together with onPause, any move away from this screen ends it, including opening the
        // installer or a settings screen.
        finish(); // Finaliza a InfoApp
    }

    @Override
    public void onPause() {
        super.onPause();
        finish(); // Finaliza a atividade se sair do app
    }

    /**
     * Wraps the downloaded file in a content URI from the FileProvider registered under the
     * package name plus .provider. The read-grant flag lets the receiving installer open that URI,
     * and NEW_TASK starts it in its own task.
     */
    private static void instalarAPK(Activity activity, File apkFile) {
        // Obtém a URI do APK pelo FileProvider
        Uri apkUri = FileProvider.getUriForFile(
                activity,
                activity.getPackageName() + ".provider",
                apkFile);

        // Iniciar a instalação
        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
        intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intentInstall);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivityVeio is opened explicitly and this screen
        // finished, so back always leads to that activity.
        super.onBackPressed();

        // Iniciar a MainActivity
        Intent intent = new Intent(this, MainActivityVeio.class);
        startActivity(intent);
        finish(); // Finaliza a InfoApp atual
    }

    // Método para solicitar permissão
    public void solicitarPermissaoInstallUnknownApps() {
        // Below Android 8.0 nothing happens here. On those versions
        // verificarPermissaoInstallPackages already returns true, so the button never reaches this
        // path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + getPackageName()));

            // Verificar se o Intent está disponível antes de chamá-lo
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The settings screen is started with request code 1 for its result.
                startActivityForResult(intent, REQUEST_CODE); // Definindo o request code
            } else {
                Toast.makeText(this, "Não foi possível solicitar a permissão.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private boolean verificarPermissaoInstallPackages() {
        // canRequestPackageInstalls reports whether the user allowed this app as a source of
        // package installs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PackageManager packageManager = getPackageManager();
            return packageManager.canRequestPackageInstalls();
        }
        return true; // Para versões abaixo do Android 8.0, a permissão é concedida automaticamente
    }

}
