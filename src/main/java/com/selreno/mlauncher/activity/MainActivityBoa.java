/*
 * Drives a TV launcher home screen: a clock, a network-status icon, a banner carousel and a
 * horizontal row of app cards, plus entry points to a sports screen, a JSON viewer, system
 * settings and an app info screen. onCreate binds the views and starts all the work in order: it
 * loads the setup file, checks the domain on a thread that feeds activation, builds the app list
 * on a worker thread and binds it on the UI thread, asks for storage permission, builds banners
 * and checks for updates. The shared "ClienteSetup" preferences supply banner URLs, versions, the
 * splash flag, the theme and the sports token. Two Handler chains, the minute clock and the banner
 * auto-scroll, are started and stopped by the lifecycle callbacks.
 */
package com.selreno.mlauncher.activity;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;

import app.time.NetworkTimeTask;

import app.domain.DomainCheckTask;

import app.ui.BannerAdapter;
import app.ui.ChannelAdapter;

import app.update.AppConfig;
import app.update.AppItem;
import app.update.UpdateDialog;

import app.launcher.FixedApps;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.fragment.MenuAppDialog;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivityBoa extends AppCompatActivity {

    public String token;
    /**
     * Banner carousel. Its page index is saved and restored across instance-state changes, and the
     * auto-scroll runnable advances it.
     */
    ViewPager2 viewPager2;
    private ImageView wifi;

    private TextView textViewDate;
    private TextView textViewTime;
    private ImageButton btnIrParaTela;
    private ImageButton refresh;
    private ImageButton seting;
    private ImageView arrowDown;

    /**
     * Set only by startAutoScroll, which runs only when there are at least two banner URLs.
     * Otherwise both stay null, which is why onDestroy checks them before removing callbacks.
     */
    private android.os.Handler handler;
    private Runnable runnable;

    // Atualização de data/hora em tempo real
    private final android.os.Handler timeHandler = new android.os.Handler(
        android.os.Looper.getMainLooper()
    );
    /**
     * Self-rescheduling clock tick. onResume posts it, and onPause and onDestroy remove it, so
     * only one chain runs at a time and only while the screen is visible.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            dataTime();
            // próxima atualização em 1 minuto
            timeHandler.postDelayed(this, 60000);
        }
    };

    /**
     * Reads a comma-separated URL list from "ClienteSetup". For example, "a,b,c" gives three
     * pages. An empty value or a single URL leaves the carousel unset. Entries are not trimmed, so
     * "a, b" keeps the leading space on the second URL.
     */
    private void Banners() {
        SharedPreferences prefs = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        String imageUrlsString = prefs.getString("imageUrls", "");

        if (!imageUrlsString.isEmpty()) {
            String[] imageUrlArray = imageUrlsString.split(",");
            List<String> imageUrls = new ArrayList<>(Arrays.asList(imageUrlArray));

            if (imageUrls.size() >= 2) {
                BannerAdapter adapter = new BannerAdapter(imageUrls);
                // Focus is blocked on the pager and its children, so D-pad navigation skips the
                // banner and pages change only through auto-scroll or restored state.
                viewPager2.setFocusable(false);
                viewPager2.setFocusableInTouchMode(false);
                viewPager2.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
                );
                viewPager2.setAdapter(adapter);
                viewPager2.setBackgroundColor(Color.TRANSPARENT);

                viewPager2.registerOnPageChangeCallback(
                    new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {}
                    }
                );

                // Inicia o scroll automático com base na lista original
                startAutoScroll(imageUrls);
            }
        }
    }

    /**
     * The network time task runs on its own thread and is not awaited. The version check runs on
     * the caller's thread, and the update dialog appears whenever the stored and installed
     * versions differ. Splash opens on top of this screen while the "splash" flag is false.
     */
    private void checkUpdate() {
        new Thread(new NetworkTimeTask(this, 1)).start();
        boolean isEqual = isAppVersionEqualToVersionUpdate(this);
        if (!isEqual) {
            UpdateDialog.show(this);
        }
        SharedPreferences prefs = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        boolean isSPLASH = prefs.getBoolean("splash", false);
        if (!isSPLASH) {
            Intent intent = new Intent(this, Splash.class);
            startActivity(intent);
        }
        isDefaultLauncher(this);
    }

    /**
     * Copies the sports API token from "ClienteSetup" into "ApiEsporteBrPrefs" under "token"
     * before opening the sports screen, so that screen can read it. When the token is empty, a
     * toast is shown and nothing opens.
     */
    private void Esportes() {
        // 1. Recuperar o token da API
        SharedPreferences prefsCliente = getSharedPreferences(
            "ClienteSetup",
            MODE_PRIVATE
        );
        String apiToken = prefsCliente.getString("api_token_esportes", "");

        if (apiToken.isEmpty()) {
            Toast.makeText(this, "Token Vazio no Painel", Toast.LENGTH_SHORT)
                .show();
            return;
        }

        // 2. Salvar o token no SharedPreferences ApiEsporteBrPrefs
        SharedPreferences prefs = getSharedPreferences(
            "ApiEsporteBrPrefs",
            MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", apiToken);
        editor.apply();

        // 3. Abrir a tela da biblioteca
        try {
            // The target class is looked up by name at runtime. If it is not in the APK,
            // ClassNotFoundException is caught and a toast is shown instead of crashing.
            Intent intent = new Intent(
                this,
                Class.forName("com.diegodev.apidesportes.jogos.ActivityEsporte")
            );
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao abrir tela da biblioteca", Toast.LENGTH_SHORT)
                .show();
        }
    }

    private void abrirJsonViewer() {
        startActivity(new Intent(this, com.selreno.mlauncher.activity.teste.JsonViewerActivity.class));
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The null guard covers the case where the layout lacks either text view. For 5 March at
     * 14:07, the date shows "05/03" and the time shows "14:07" (24-hour format). The formatters
     * are created on every call.
     */
    private void dataTime() {
        if (textViewDate == null || textViewTime == null) return;

        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd/MM",
            Locale.getDefault()
        );
        SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        );
        String formattedDate = dateFormat.format(currentDate);
        String formattedTime = timeFormat.format(currentDate);
        textViewDate.setText(formattedDate);
        textViewTime.setText(formattedTime);
    }

    /**
     * Returns true when no "versionUpdate" is stored, so an empty config never triggers the update
     * dialog. Otherwise it is an exact string comparison in which only the stored value is
     * trimmed. For example, installed "1.2.0" against stored "1.2" gives false. A missing package
     * info also gives false, so checkUpdate then shows the dialog.
     */
    public boolean isAppVersionEqualToVersionUpdate(Context context) {
        try {
            PackageInfo pInfo = context
                .getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            String currentVersionName = pInfo.versionName;
            SharedPreferences prefs = context.getSharedPreferences(
                "ClienteSetup",
                Context.MODE_PRIVATE
            );
            String versionUpdate = prefs
                .getString("versionUpdate", "")
                .trim();
            if (versionUpdate.isEmpty()) {
                return true;
            }
            return currentVersionName.equals(versionUpdate);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when there is an active network and it reports connected. A missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            );
        if (connectivityManager != null) {
            android.net.NetworkInfo networkInfo =
                connectivityManager.getActiveNetworkInfo();
            return (
                networkInfo != null &&
                networkInfo.isConnected()
            );
        }

        return false;
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY and returns true only when the resolved
     * activity's package is this app's package.
     */
    public static boolean isDefaultLauncher(Context context) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context
            .getPackageManager()
            .resolveActivity(
                launcherIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            );
        if (
            resolveInfo != null &&
            resolveInfo.activityInfo != null &&
            resolveInfo.activityInfo.packageName.equals(context.getPackageName())
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan by package name. Calling it for every candidate makes list building quadratic in
     * the number of apps.
     */
    private boolean isDuplicate(List<AppItem> list, String pkg) {
        for (AppItem it : list) if (it.packageName.equals(pkg)) return true;
        return false;
    }

    // Monta a lista de apps (fixos, do banco e recentes) fora da thread principal
    private void loadAppList(RecyclerView rv) {
        // Runs on the worker thread started by init, so database and PackageManager calls stay off
        // the main thread. Order matters: fixed apps come first, then database apps, then recently
        // clicked apps. Because duplicates are skipped by package name, the first source that
        // lists a package wins.
        PackageManager pm = getPackageManager();
        List<AppItem> items = new ArrayList<>();
        items.addAll(FixedApps.create(this));
        List<ItemApp> allApps = AppDatabase.getInstance(this).appDao().getAllApps();
        if (allApps != null) {
            for (ItemApp app : allApps) {
                String pkg = app.pacote_app;
                if (isDuplicate(items, pkg)) continue;
                try {
                    // getApplicationInfo throws for a package that is not installed. The catch
                    // below still keeps such an entry, with a null icon and the flag set to false.
                    Drawable icon = loadTvBannerOrIcon(pm, pkg, pm.getApplicationInfo(pkg, 0));
                    items.add(new AppItem(app.name, icon, app.img_app, pkg, app.version_app, true));
                } catch (PackageManager.NameNotFoundException e) {
                    // App cadastrado mas não instalado
                    items.add(new AppItem(app.name, null, app.img_app, pkg, app.version_app, false));
                }
            }
        }
        // Recently clicked packages are stored comma-separated and each entry is trimmed. For
        // example, " a , ,b" yields "a" and "b". Uninstalled packages are dropped silently, and
        // the label comes from the package manager, with no image or version.
        String clickedPackages = getSharedPreferences("ClickedPackages", MODE_PRIVATE)
            .getString("clickedPackages", "");
        if (clickedPackages != null && !clickedPackages.isEmpty()) {
            String[] entries = clickedPackages.split(",");
            for (String entry : entries) {
                String pkg = entry.trim();
                if (!pkg.isEmpty()) {
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                        if (!isDuplicate(items, pkg)) {
                            Drawable icon = loadTvBannerOrIcon(pm, pkg, appInfo);
                            items.add(new AppItem(appInfo.loadLabel(pm).toString(), icon, null, pkg, null, true));
                        }
                    } catch (PackageManager.NameNotFoundException ignore) {}
                }
            }
        }
        // The two moves run in sequence, so the second package ends up last and the first sits
        // just before it. A package missing from the list leaves it unchanged.
        movePackageToLast(items, "com.getapps");
        movePackageToLast(items, "com.addapp");
        // The adapter and views must be touched on the UI thread. The list is not modified after
        // this hand-off.
        runOnUiThread(() -> bindAppList(items, rv));
    }

    /**
     * Wires the adapter's two callbacks: one opens the menu dialog and the other opens the app
     * info screen.
     */
    private void bindAppList(List<AppItem> items, RecyclerView rv) {
        ChannelAdapter adapter = new ChannelAdapter(
            items,
            this, // context
            (app, hasApk) -> showMenuDialog(app, hasApk),
            (app, canUpdate) -> openAppInfo(app, canUpdate)
        );
        rv.setAdapter(adapter);
        // Focusing is posted so it runs after the RecyclerView lays out. Before that, no view
        // holder exists for position 0 and nothing would be focused.
        rv.post(() -> focusFirstItem(rv));
    }

    // Handlers
    private void showMenuDialog(AppItem app, boolean hasApk) {
        new MenuAppDialog().show(getSupportFragmentManager(), "menu_apps");
    }

    private void openAppInfo(AppItem app, boolean canUpdate) {
        // Passes the update flag as "UPDATE_REQUIRED" and the package name as "APP_ID".
        Intent i = new Intent(this, com.selreno.mlauncher.activity.InfoApp.class);
        i.putExtra("UPDATE_REQUIRED", canUpdate);
        i.putExtra("APP_ID", app.packageName);
        startActivity(i);
    }

    /**
     * Does nothing when the adapter is empty, when the first holder is not laid out yet, or when
     * its card view is missing.
     */
    private static void focusFirstItem(RecyclerView rv) {
        if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
            if (vh != null) {
                View first = vh.itemView.findViewById(R.id.cardView);
                if (first != null) first.requestFocus();
            }
        }
    }

    /**
     * super is not called, so Back never closes this home screen. It only hides the main menu
     * layout if one exists.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        LinearLayout menuPrincipal = findViewById(R.id.menuPrincipal);
        if (menuPrincipal != null) {
            menuPrincipal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen plus immersive-sticky flags hide the status and navigation bars. A swipe
        // reveals them only temporarily.
        getWindow()
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        getWindow()
            .getDecorView()
            .setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );

        // Procura o layout do tema salvo no SharedPreferences (o resultado não é usado)
        try {
            android.content.SharedPreferences prefsCliente = getSharedPreferences(
                "ClienteSetup",
                MODE_PRIVATE
            );
            String themeName = prefsCliente.getString("theme", "");
            if (themeName != null && !themeName.trim().isEmpty()) {
                getResources()
                    .getIdentifier(
                        themeName,
                        "layout",
                        getPackageName()
                    );
            }
        } catch (Exception ignore) {}
        // Always inflates the tv layout, and every findViewById below depends on it.
        setContentView(R.layout.tv);
        viewPager2 = findViewById(R.id.viewPager2);
        wifi = findViewById(R.id.wifi);
        textViewDate = findViewById(R.id.textViewDate);
        textViewTime = findViewById(R.id.textViewTime);
        btnIrParaTela = findViewById(R.id.lupa);
        arrowDown = findViewById(R.id.arrowDown);
        refresh = findViewById(R.id.refresh);
        seting = findViewById(R.id.seting);

        // 1. Encontre sua seta no layout e defina o caminho da propriedade "translationY"
        //    que você quer animar.
        ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(
            arrowDown,
            "translationY",
            0f,
            20f
        );

        // 2. Configure a animação
        bounceAnimator.setDuration(600); // Duração de 600ms
        bounceAnimator.setRepeatCount(ObjectAnimator.INFINITE); // Repete para sempre
        bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Vai e volta (sobe e desce)
        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // Movimento suave

        // 3. Inicie a animação
        bounceAnimator.start();

        AppConfig.loadSetupFile(this);

        // The Wi-Fi icon is set once here. It is not refreshed when connectivity changes later.
        if (isConnected(MainActivityBoa.this)) {
            wifi.setImageResource(R.drawable.wed_cors);
        } else {
            wifi.setImageResource(R.drawable.wifi_no_cors);
        }

        // The domain check runs on a new thread and reports its token through onSetupResult.
        new Thread(
            new DomainCheckTask(3, this::onSetupResult)
        ).start();

        // Abre a tela de esportes
        btnIrParaTela.setOnClickListener(this::onEsportesClick);

        // Inicializar a RecyclerView de apps
        init();
        // init only starts the background load, so permission, banners and the update check
        // proceed without waiting for the app list.
        permicao();
        Banners();
        checkUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending auto-scroll and clock callbacks so neither runs against this
        // activity after it is destroyed.
        if (handler != null && runnable != null) handler.removeCallbacks(
            runnable
        );
        timeHandler.removeCallbacks(timeRunnable);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // The 0 key on a remote or numpad opens the JSON viewer, and returning true consumes the
        // event. All other keys use the default handling.
        if (
            keyCode == android.view.KeyEvent.KEYCODE_0 ||
            keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_0
        ) {
            abrirJsonViewer();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onLinearLayoutClick(View view) {
        // Opens system settings only when some activity can handle the intent. Otherwise it shows
        // a toast.
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        if (settingsIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(settingsIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Não foi possível abrir as configurações.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the clock here pairs with the post in onResume, preventing duplicate tick
        // chains.
        timeHandler.removeCallbacks(timeRunnable);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restaura a posição salva do banner
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring happens after onCreate, so the adapter is already set if banners exist. The
        // jump is not animated, and the page defaults to 0.
        if (viewPager2 != null) {
            int savedPosition = savedInstanceState.getInt(
                "currentViewPagerItem",
                0
            );
            viewPager2.setCurrentItem(savedPosition, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inicia atualização em tempo real ao retornar
        timeHandler.post(timeRunnable);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Guarda a posição atual do banner
        super.onSaveInstanceState(outState);
        if (viewPager2 != null) {
            int currentPosition = viewPager2.getCurrentItem();
            // The key must match the one read in onRestoreInstanceState.
            outState.putInt("currentViewPagerItem", currentPosition);
        }
    }

    private void onSetupResult(String token) {
        // Stores the token in AppConfig's static field before the activation task starts, then
        // runs the task with argument 0 on the helper's executor.
        AppConfig.resellerToken = token;
        ActivationHelper helper = new ActivationHelper(this);
        helper.executor.execute(new ActivationTask(helper, 0));
    }

    private void onEsportesClick(View view) {
        Esportes();
    }

    public void permicao() {
        // Requests the storage permission only when it is not already granted.
        if (checkPermission()) {
            return;
        } else {
            requestPermission();
        }
    }

    private Drawable loadTvBannerOrIcon(
        PackageManager pm,
        String packageName,
        ApplicationInfo appInfo
    ) {
        // Tries sources in order: the leanback launcher activity's banner, then its logo, then the
        // default launch activity's banner, then its logo. Any Throwable in these steps skips
        // straight to the application icon. If that also fails or appInfo is null, it returns
        // null.
        try {
            Intent tvIntent = new Intent(Intent.ACTION_MAIN);
            tvIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            tvIntent.setPackage(packageName);
            ResolveInfo resolveInfo = pm.resolveActivity(tvIntent, 0);
            if (
                resolveInfo != null && resolveInfo.activityInfo != null
            ) {
                Drawable banner = resolveInfo.activityInfo.loadBanner(pm);
                if (banner != null) return banner;
                Drawable logo = resolveInfo.activityInfo.loadLogo(pm);
                if (logo != null) return logo;
            }
            Intent fallback = pm.getLaunchIntentForPackage(packageName);
            if (fallback != null) {
                ResolveInfo fb = pm.resolveActivity(fallback, 0);
                if (
                    fb != null && fb.activityInfo != null
                ) {
                    Drawable fbBanner = fb.activityInfo.loadBanner(pm);
                    if (fbBanner != null) return fbBanner;
                    Drawable fbLogo = fb.activityInfo.loadLogo(pm);
                    if (fbLogo != null) return fbLogo;
                }
            }
        } catch (Throwable ignore) {}
        if (appInfo != null) {
            try {
                Drawable icon = appInfo.loadIcon(pm);
                if (icon != null) return icon;
            } catch (Throwable ignore) {}
        }
        return null;
    }

    /**
     * Moves only the first matching item. For example, [A, X, B] with X becomes [A, B, X].
     */
    private void movePackageToLast(List<AppItem> list, String pkg) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).packageName.equals(pkg)) {
                list.add(list.remove(i));
                return;
            }
        }
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, the user has already denied the
        // permission once, so only a toast is shown. Otherwise the system dialog is requested with
        // request code 111.
        if (
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Toast.makeText(
                this,
                "Voce Negou a Permicao de Armazenamento Agora va em Configuracoes para Permitir.",
                Toast.LENGTH_SHORT
            )
                .show();
        } else {
            ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                111
            );
        }
    }

    /**
     * The first advance happens after 4000 ms and then every 6000 ms, wrapping from the last page
     * to 0. For example, three URLs cycle 0 to 1 to 2 to 0. The size comes from the same list
     * given to the adapter, so page indices stay in range. The no-argument Handler binds to the
     * calling thread's looper, which is the main thread here.
     */
    private void startAutoScroll(List<String> imageUrls) {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        viewPager2.registerOnPageChangeCallback(
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    String imageUrl = imageUrls.get(position);
                }
            }
        );

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager2.getCurrentItem();
                if (currentItem < imageUrls.size() - 1) {
                    viewPager2.setCurrentItem(currentItem + 1, true);
                } else {
                    viewPager2.setCurrentItem(0, true);
                }
                handler.postDelayed(this, 6000);
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    public void clickRefres(View v) {
        // Rebuilds the activity, so onCreate runs again and reloads the app list, banners and
        // checks. The banner page is carried over through saved instance state.
        recreate();
    }

    public void init() {
        // Uses a single-row horizontal layout. The layout manager is set before the worker thread
        // loads the list, and the adapter arrives later from bindAppList.
        RecyclerView root = findViewById(R.id.recyclerAll);
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(
            1,
            StaggeredGridLayoutManager.HORIZONTAL
        );
        root.setLayoutManager(lm);

        Thread thread = new Thread(() -> loadAppList(root));
        thread.start();
    }
}
