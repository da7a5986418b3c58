/*
 * Runs a fullscreen launcher home screen. It shows a clock, a banner carousel, a row of apps and
 * buttons for settings, refresh and a sports screen. onCreate builds the screen once. It starts a
 * domain check on its own thread; its callback stores the reseller token and queues activation.
 * Each onResume rebuilds the app row. Fixed apps are placed first on the UI thread, then apps from
 * the Room database are gathered on a single background thread and swapped into the shared list.
 * Clock and banner loops run on one main-thread Handler; onPause stops them and onResume restarts
 * them. Nearly every step goes through safeRun, which swallows any Throwable.
 */
package com.selreno.mlauncher.activity;

import app.ui.ChannelAdapter;
import app.ui.BannerAdapter;

import app.update.AppConfig;
import app.update.AppItem;
import app.update.UpdateDialog;

import app.launcher.FixedApps;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;

import app.domain.DomainCheckTask;

import app.time.NetworkTimeTask;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.teste.JsonViewerActivity;
import com.selreno.mlauncher.custom.GlassCardView1;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Back, onResume and the refresh button all lead back into init or a full recreate, so the app row
 * is rebuilt each time the screen returns.
 */
public class MainActivityVeio extends AppCompatActivity {



    private TextView textViewDate, textViewTime;
    private ImageButton refresh, seting, btnIrParaTela;
    private ImageView arrowDown;
    private GlassCardView1 blurView;
    private ViewPager2 viewPager2;
    private ImageView wifi;

    /**
     * This one list object goes to ChannelAdapter in bindViewsSafely. Afterwards it is only
     * cleared and refilled on the UI thread, never reassigned, so the adapter and this field hold
     * the same reference.
     */
    private List<AppItem> appItems = new ArrayList<>();
    private ChannelAdapter adapter;

    /**
     * Bound to the main looper, so both repeating runnables touch views on the UI thread.
     * onDestroy clears every callback posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Advances the banner one page and wraps to the start. With 3 pages and current page 2, next
     * is 0. After the first post it reschedules itself every 6 s.
     */
    private final Runnable bannerAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewPager2 == null || viewPager2.getAdapter() == null) return;
                int count = viewPager2.getAdapter().getItemCount();
                // A return inside try still runs the finally block, so with 0 or 1 page the loop
                // keeps rescheduling. It stops only when removeCallbacks is called.
                if (count <= 1) return; // evita crash/loop inútil

                int cur = viewPager2.getCurrentItem();
                int next = (cur < count - 1) ? (cur + 1) : 0;
                // false jumps to the page without the sliding animation.
                viewPager2.setCurrentItem(next, false);
            } catch (Throwable ignored) {
            } finally {
                // se der erro, ainda assim reprograma
                mainHandler.postDelayed(this, 6000);
            }
        }
    };

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateDateTime();
            } catch (Throwable ignored) {
            } finally {
                mainHandler.postDelayed(this, 60_000);
            }
        }
    };

    // Executor em segundo plano (thread "launcher-bg", prioridade baixa)
    private final ExecutorService bg =
            Executors.newSingleThreadExecutor(runnable -> {
                // A single worker runs tasks in order. Overlapping init calls therefore queue
                // their background loads one after another instead of running them at once.
                Thread thread = new Thread(runnable, "launcher-bg");
                // NORM_PRIORITY - 1 is 4, one step below normal, so app loading yields to the UI
                // thread.
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            });
    /**
     * Keeps the page-change callback from being registered again if Banners runs more than once on
     * the same ViewPager2.
     */
    private boolean viewPagerCallbackRegistered = false;

    // -----------------------------
    // Lifecycle
    // -----------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Window flags are set before setContentView. A failure here only leaves the bars
            // visible.
            applyImmersive();
        } catch (Throwable ignored) {
        }

        try {
            // If the layout fails to inflate, the activity finishes and none of the steps below
            // run.
            setContentView(R.layout.activity_main_veio);
        } catch (Throwable t) {
            finish();
            return;
        }

        // Any of the views may come back null if the layout lacks its id. Later code null-checks
        // each one before use.
        bindViewsSafely();

        try {
            startArrowBounce();
        } catch (Throwable ignored) {
        }

        // Runs synchronously on the main thread, before the steps below start.
        safeRun("ConfigLoader", () -> AppConfig.loadSetupFile(this));

        // The icon reflects connectivity only at creation. Nothing in this activity refreshes it
        // later.
        safeRun("WifiIcon", () -> {
            if (wifi != null) {
                wifi.setImageResource(
                        isConnected(MainActivityVeio.this)
                                ? R.drawable.wifi
                                : R.drawable.wifi_disconnected
                );
            }
        });

        // Verificação do domínio em thread própria; o resultado dispara a ativação
        safeRun("DomainChecker", () -> new Thread(
                new DomainCheckTask(3, domain -> safeRun("DomainCheckerCallback", () -> {
                    // The domain from DomainCheckTask is stored in AppConfig before the
                    // ActivationTask is queued on the helper's own executor.
                    AppConfig.resellerToken = domain;
                    ActivationHelper helper = new ActivationHelper(this);
                    ActivationTask task = new ActivationTask(helper, 0);
                    helper.executor.execute(task);
                }))).start());

        if (btnIrParaTela != null) {
            // Opening the sports screen is wrapped, so a failure there does nothing visible beyond
            // the toasts inside Esportes.
            btnIrParaTela.setOnClickListener(v -> safeRun("Esportes", this::Esportes));

        }

        safeRun("permicao", () -> permicao());

        // Banners
        safeRun("Banners", this::Banners);

        // Runs last in onCreate, after the views, banners and permission request are set up.
        safeRun("CheckUpdate", this::checkUpdate);

    }

    /**
     * Four separate checks, each wrapped on its own, so one failing does not skip the others.
     */
    private void checkUpdate()
    {
        // Salvar hora da rede (São Paulo)
        safeRun("salvarHoraRedeSaoPaulo", () -> new Thread(new NetworkTimeTask(this, 1)).start());

        safeRun("versionCheck", () -> {
            // The dialog appears only when a versionUpdate is configured and differs from the
            // installed versionName.
            if (!isAppVersionEqualToVersionUpdate(this)) {
                UpdateDialog.show(this);
            }
        });

        safeRun("splashCheck", () -> {
            SharedPreferences prefs = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            // The default is false, so while the "splash" flag is absent, every onCreate starts
            // the Splash activity.
            boolean hasSplash = prefs.getBoolean("splash", false);
            if (!hasSplash) {
                startActivity(new Intent(this, Splash.class));
            }
        });

        safeRun("defaultLauncherCheck", () -> isDefaultLauncher(this));
    }

    /**
     * Copies the sports token from ClienteSetup into the ApiEsporteBrPrefs file under "token",
     * then opens the sports activity by class name.
     */
    private void Esportes()
    {
        String token = "";
        try {
            token = getSharedPreferences("ClienteSetup", MODE_PRIVATE)
                    .getString("api_token_esportes", "");
        } catch (Throwable ignored) {}

        // A null, empty or whitespace-only token such as "  " fails this test and only shows the
        // toast.
        if (token != null && !token.trim().isEmpty()) {
            final String finalToken = token;
            // Salvar token para a biblioteca de esportes
            safeRun("saveToken", () -> {
                // apply() writes to disk asynchronously, but the in-memory preferences change at
                // once, before the activity below starts.
                getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE)
                        .edit()
                        .putString("token", finalToken)
                        .apply();
            });


            // Abrir tela
            try {
                // Class.forName looks up the class at run time. If it is not present, the
                // ClassNotFoundException branch shows a toast instead of crashing.
                Intent intent = new Intent(this, Class.forName("com.diegodev.apidesportes.jogos.ActivityEsporte"));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Toast.makeText(this, "Erro ao abrir tela da biblioteca", Toast.LENGTH_SHORT).show();
            } catch (Throwable ignored) {
            }
        } else {
            Toast.makeText(this, "Token Vazio no Painel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the banner list from the comma-separated "imageUrls" preference, then attaches the
     * adapter and restarts autoscroll.
     */
    private void Banners() {
        String imageUrlsString = "";
        try {
            imageUrlsString = getSharedPreferences("ClienteSetup", MODE_PRIVATE)
                    .getString("imageUrls", "");
        } catch (Throwable ignored) {}

        ArrayList<String> urls = new ArrayList<>();
        if (imageUrlsString != null && !imageUrlsString.trim().isEmpty()) {
            // For " a.jpg, ,b.jpg," split drops the trailing empty piece. Trimming then leaves
            // [a.jpg, b.jpg], because the blank middle piece is skipped.
            String[] parts = imageUrlsString.split(",");
            for (String p : parts) {
                if (p == null) continue;
                p = p.trim();
                if (!p.isEmpty()) urls.add(p);
            }
        }
        // The adapter always gets at least one entry.
        if (urls.isEmpty()) urls.add("offline_mode");

        try {
            if (viewPager2 != null) {
                BannerAdapter bannerAdapter = new BannerAdapter(urls);

                // Together with FOCUS_BLOCK_DESCENDANTS on the next lines, this keeps key and
                // D-pad focus off the carousel and its pages.
                viewPager2.setFocusable(false);
                viewPager2.setFocusableInTouchMode(false);
                viewPager2.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                viewPager2.setAdapter(bannerAdapter);
                viewPager2.setBackgroundColor(Color.TRANSPARENT);

                if (!viewPagerCallbackRegistered) {
                    viewPagerCallbackRegistered = true;
                    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    });
                }

                // autoscroll (seguro)
                mainHandler.removeCallbacks(bannerAutoScrollRunnable);
                // With one entry there is no autoscroll. Otherwise the first move comes after 4 s
                // and later ones every 6 s.
                if (urls.size() > 1) {
                    mainHandler.postDelayed(bannerAutoScrollRunnable, 4000);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The fullscreen window flag plus sticky immersive mode hides the status and navigation bars.
     * A swipe shows them only for a moment.
     */
    private void applyImmersive() {
        // fullscreen simples e sem depender de versões específicas
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Only looks views up and builds the adapter. Nothing is null-checked here, and the adapter is
     * attached to the RecyclerView later, in init.
     */
    private void bindViewsSafely() {
        viewPager2             = findViewById(R.id.viewPager2);
        wifi                   = findViewById(R.id.wifi);

        textViewDate           = findViewById(R.id.textViewDate);
        textViewTime           = findViewById(R.id.textViewTime);

        btnIrParaTela          = findViewById(R.id.btnIrParaTela);

        // arrow pode não existir em algum layout/TV
        arrowDown              = findViewById(R.id.arrowDown);

        blurView               = findViewById(R.id.linearLayout);

        refresh                = findViewById(R.id.refresh);
        seting                 = findViewById(R.id.seting);

        // Of the two callbacks, the first does nothing. The second opens InfoApp with the update
        // flag and the package name, or "" when the item is null.
        adapter = new ChannelAdapter(
                appItems,
                this,
                (item, has) -> {},
                (item, has) -> {
                    Intent i = new Intent(this, InfoApp.class);
                    i.putExtra("UPDATE_REQUIRED", has);
                    i.putExtra("APP_ID", item != null ? item.packageName : "");
                    startActivity(i);
                }
        );
    }

    /**
     * recreate destroys this instance, whose onDestroy shuts down bg, and builds a new one with a
     * fresh executor.
     */
    public void clickRefres(View view) {
        safeRun("recreate", this::recreate);
    }

    /**
     * Called through verificarERecarregarApps from onResume and onBackPressed. Each call queues
     * one more background load.
     */
    public void init() {
        RecyclerView recyclerAllApps = findViewById(R.id.recycler_all_apps);

        // A layout without this RecyclerView loads no apps at all.
        if (recyclerAllApps == null) return;

        final PackageManager pm = getPackageManager();

        // Layout manager configurado na thread principal
        recyclerAllApps.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        // Limpa e adiciona os apps fixos
        appItems.clear();
        // Fixed apps go in first. They appear right away and are in temp, so the duplicate check
        // skips database rows with the same package.
        safeRun("FixedApps", () -> appItems.addAll(FixedApps.create(MainActivityVeio.this)));

        // Shows the fixed apps at once while the database part loads.
        recyclerAllApps.setAdapter(adapter);

        // Copied on the UI thread, filled off it and swapped in at the end, so the adapter never
        // sees a half-filled list.
        final List<AppItem> temp = new ArrayList<>(appItems);
        // Trabalho pesado em background (Room + packages), atualiza final na UI
        bg.execute(() -> {
            // Room queries run here on the background thread, off the main thread.
            safeRun("RoomApps", () -> {
                AppDatabase db = AppDatabase.getInstance(this);
                List<ItemApp> dbApps = (db != null) ? db.appDao().getAllApps() : null;

                if (dbApps != null) {
                    for (ItemApp app : dbApps) {
                        if (app == null) continue;
                        // Matching is by package name against fixed apps and earlier database rows
                        // alike, so a repeated row adds nothing.
                        if (!isDuplicate(temp, app.pacote_app)) {
                            try {
                                // getApplicationInfo throws for a package that is not installed.
                                // The catch then adds the item with a null drawable and false
                                // instead of true.
                                ApplicationInfo appInfo = pm.getApplicationInfo(app.pacote_app, 0);

                                Drawable ready = loadTvBannerOrIcon(pm, app.pacote_app, appInfo);
                                temp.add(new AppItem(app.name, ready, app.img_app, app.pacote_app, app.version_app, true));
                            } catch (Exception e) {
                                temp.add(new AppItem(app.name, null, app.img_app, app.pacote_app,app.version_app, false));
                            }
                        }
                    }
                }
            });

            safeRun("OrderTools", () -> {
                // Order matters. When both are present, com.addapp ends last and com.getapps
                // second to last.
                movePackageToLast(temp, "com.getapps");
                movePackageToLast(temp, "com.addapp");
            });

            // The list is swapped on the UI thread in one step, then the adapter is told the whole
            // data set changed.
            runOnUiThread(() -> {
                try {
                    appItems.clear();
                    appItems.addAll(temp);
                    adapter.notifyDataSetChanged();

                    // foco seguro
                    recyclerAllApps.post(() -> safeFocusFirst(recyclerAllApps));
                } catch (Throwable ignored) {}
            });
        });
    }

    /**
     * Linear scan, so filling n apps costs about n²/2 comparisons. Null entries and a null package
     * never match.
     */
    private boolean isDuplicate(List<AppItem> list, String pkg) {
        if (list == null || pkg == null) return false;
        for (AppItem a : list) {
            if (a != null && pkg.equals(a.packageName)) return true;
        }
        return false;
    }

    /**
     * Tenta achar uma Activity do pacote com CATEGORY_LEANBACK_LAUNCHER e pega banner/logo.
     */
    private Drawable loadTvBannerOrIcon(PackageManager pm, String pkg, ApplicationInfo appInfo) {
        // Tries, in order: the leanback activity's banner, then its logo, then the launch
        // activity's banner, then its logo. Any exception in this part falls through to the app
        // icon.
        try {
            // 1) tenta achar activity TV (LEANBACK) do próprio pacote
            Intent tv = new Intent(Intent.ACTION_MAIN);
            tv.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            tv.setPackage(pkg);

            ResolveInfo rTv = pm.resolveActivity(tv, 0);
            if (rTv != null && rTv.activityInfo != null) {
                Drawable b = rTv.activityInfo.loadBanner(pm);
                if (b != null) return b;
                Drawable logo = rTv.activityInfo.loadLogo(pm);
                if (logo != null) return logo;
            }

            // 2) tenta pegar launch intent tradicional do pacote
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            if (launch != null) {
                ResolveInfo rLaunch = pm.resolveActivity(launch, 0);
                if (rLaunch != null && rLaunch.activityInfo != null) {
                    Drawable b = rLaunch.activityInfo.loadBanner(pm);
                    if (b != null) return b;
                    Drawable logo = rLaunch.activityInfo.loadLogo(pm);
                    if (logo != null) return logo;
                }
            }

        } catch (Throwable ignored) {}

        // 3) fallback final: ícone do package
        try {
            // A null appInfo gives a null drawable, as in the uninstalled case.
            return (appInfo != null) ? appInfo.loadIcon(pm) : null;
        } catch (Throwable ignored) {}

        return null;
    }

    /**
     * Move um package específico para o final (último na ordem), se ele existir na lista.
     */
    private void movePackageToLast(List<AppItem> items, String packageName) {
        // Only the first match moves. [A, X, B] with X becomes [A, B, X], and a missing package
        // leaves the list unchanged.
        if (items == null || packageName == null) return;

        for (int i = 0; i < items.size(); i++) {
            AppItem it = items.get(i);
            if (it != null && packageName.equals(it.packageName)) {
                AppItem moved = items.remove(i);
                items.add(moved);
                return;
            }
        }
    }

    /**
     * Compares versionName and versionUpdate as exact strings, so "1.2" and "1.2.0" count as
     * different and bring up the update dialog.
     */
    public boolean isAppVersionEqualToVersionUpdate(Context context) {
        try {
            // versão instalada do seu app (do seu APK)
            String appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

            // versão desejada/atualização configurada (SharedPreferences)
            String updateVersion = context.getSharedPreferences("ClienteSetup", MODE_PRIVATE)
                    .getString("versionUpdate", "");

            if (updateVersion == null) updateVersion = "";
            updateVersion = updateVersion.trim();

            // se não existe versão desejada configurada, considera como "ok"
            if (updateVersion.isEmpty()) return true;

            // A null versionName counts as different, so the update dialog is shown.
            return appVersion != null && appVersion.equals(updateVersion);
        } catch (Throwable ignored) {
            // Se der erro, considera como "ok"
            return true;
        }
    }


    /**
     * super is not called, so Back never finishes the launcher. It hides the drawer view and
     * rebuilds the app list.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Launcher NÃO PODE FECHAR.
        // "voltar" apenas esconde o drawer/overlay:
        View drawer = findViewById(R.id.drawerLayout);
        if (drawer != null) drawer.setVisibility(View.GONE);

        // Recarrega apps
        verificarERecarregarApps();

    }

    @Override
    public void onResume() {
        // Every return to the screen reloads the full app list from Room and the PackageManager.
        super.onResume();

        // Atualização de apps
        verificarERecarregarApps();

        // ⏱️ data e hora SEM BroadcastReceiver

        mainHandler.removeCallbacks(timeRunnable);
        // Posting at once shows the current time without waiting for the first 60 s tick.
        mainHandler.post(timeRunnable); // atualiza imediatamente ao voltar

        // autoscroll banner
        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
        // Removing first keeps a second loop from running beside the first, which would double the
        // page rate.
        if (viewPager2 != null && viewPager2.getAdapter() != null && viewPager2.getAdapter().getItemCount() > 1) {
            mainHandler.postDelayed(bannerAutoScrollRunnable, 4000);
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        // ⏱️ para de atualizar quando o app não está visível
        mainHandler.removeCallbacks(timeRunnable);

        // autoscroll banner
        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending clock and banner post on the
        // handler.
        super.onDestroy();

        // limpa callbacks (evita leak)
        mainHandler.removeCallbacksAndMessages(null);

        // desliga executor (evita thread presa)
        try {
            // shutdownNow discards queued loads and interrupts any one running.
            bg.shutdownNow();
        } catch (Throwable ignored) {}
    }


    /**
     * Public and takes a View, the signature an XML onClick attribute needs.
     */
    public void onLinearLayoutClick(View view) {
        safeRun("openSettings", this::abrirConfiguracoes);
    }

    private void abrirConfiguracoes() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);

        // Checking for a resolving activity first avoids an ActivityNotFoundException on devices
        // without a settings screen.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Não foi possível abrir as configurações.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the arrow 0 to 20 px in 600 ms and back again, repeating without end: one full bounce
     * every 1.2 s.
     */
    private void startArrowBounce() {
        if (arrowDown == null) return;

        ObjectAnimator anim = ObjectAnimator.ofFloat(arrowDown, "translationY", 0f, 20f);
        anim.setDuration(600L);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY. The result is true only when the resolved
     * activity belongs to this package. Errors give false.
     */
    public static boolean isDefaultLauncher(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
            );

            return resolveInfo != null
                    && resolveInfo.activityInfo != null
                    && context.getPackageName().equals(resolveInfo.activityInfo.packageName);
        } catch (Throwable ignored) {
            return false;
        }
    }


    /**
     * Asks for storage permission only when it is not yet granted.
     */
    public void permicao() {
        safeRun("permission", () -> {
            if (!checkPermission()) {
                requestPermission();
            }
        });
    }

    // -----------------------------
    // Helpers
    // -----------------------------

    private void safeRun(String tag, Runnable r) {
        // Every Throwable, Errors included, is dropped without a message, and the caller goes on
        // with its next step.
        try {
            r.run();
        } catch (Throwable ignored) {
        }
    }

    private boolean checkPermission() {
        try {
            // Any error here counts as not granted, which leads to requestPermission.
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void requestPermission() {
        try {
            // When Android advises showing a rationale, only a toast appears. Otherwise the system
            // dialog opens with request code 111.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Voce Negou a Permicao de Armazenamento Agora va em Configuracoes para Permitir.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }
        } catch (Throwable ignored) {}
    }

    public static boolean isConnected(Context ctx) {
        try {
            // A null service, no active network, a network that is not connected, or any error all
            // give false.
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo net = cm.getActiveNetworkInfo();
            return net != null && net.isConnected();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void updateDateTime() {
        if (textViewDate == null || textViewTime == null) return;

        Date now = new Date();

        // Formats are rebuilt on each call, about once a minute. At 14:07 on 5 March this shows
        // "05/03" and "14:07" (24-hour clock).
        DateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        textViewDate.setText(dateFormat.format(now));
        textViewTime.setText(timeFormat.format(now));
    }

    /**
     * Scrolls the row to the start, then after 500 ms focuses the card view of the first item, so
     * D-pad focus lands on the first app.
     */
    private void safeFocusFirst(RecyclerView rv) {
        if (rv == null) return;

        // rola para o início e, depois de 500 ms, foca o primeiro card
        rv.post(() -> {
            try {
                RecyclerView.Adapter<?> rvAdapter = rv.getAdapter();
                if (rvAdapter != null && rvAdapter.getItemCount() > 0) {
                    // Scrolling first makes position 0 likely to have a bound view holder when the
                    // delayed lookup runs.
                    rv.scrollToPosition(0);
                    rv.postDelayed(() -> {
                        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            View card = holder.itemView.findViewById(R.id.cardView);
                            if (card != null) {
                                card.setFocusable(true);
                                card.setFocusableInTouchMode(true);
                                card.requestFocus();
                            }
                        } else if (rv.getChildCount() > 0) {
                            View card = rv.getChildAt(0).findViewById(R.id.cardView);
                            if (card != null) card.requestFocus();
                        }
                    }, 500);
                }
            } catch (Throwable ignored) {}
        });
    }

    // tecla 0 (normal ou do teclado numérico) abre o visualizador de JSON
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true stops the key going further.
        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) {
            // Either 0 key opens the viewer when released, and the event is consumed.
            safeRun("abrirJsonViewer", this::abrirJsonViewer);
            return true;
        }
        // All other keys get the default handling.
        return super.onKeyUp(keyCode, event);
    }

    private void abrirJsonViewer() {
        Intent i = new Intent(this, JsonViewerActivity.class);
        startActivity(i);
    }

    /**
     * Wraps init so a failure while reloading apps cannot crash Back or onResume.
     */
    private void verificarERecarregarApps() {
        safeRun("initApps", this::init);
    }





}
