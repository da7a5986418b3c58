/*
 * Builds a full-screen home screen that shows a banner pager, a clock, a Wi-Fi icon and two rows
 * of apps, and starts setup, update and activation checks. onCreate inflates the layout, binds
 * views and runs each step inside safeRun, so one failing step does not skip the rest. init fills
 * the fixed row on the UI thread, builds the other-apps list, then hands both to the single
 * background executor, which posts results back with runOnUiThread. mainHandler drives the clock
 * and banner loops; they stop in onPause, restart in onResume, and are cleared in onDestroy, where
 * the executor is shut down. The expanded flag, set by the row focus callbacks, switches the app
 * frame between full height and a fixed height.
 */
package com.selreno.mlauncher.activity;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;

import app.time.NetworkTimeTask;

import app.selection.SelectableAppAdapter;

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
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View fields stay null when their id is absent from the layout, so the methods that use them test
 * for null before touching them.
 */
public class MainActivity1 extends AppCompatActivity {

    private ViewPager2 viewPager2;

    /**
     * True while the app frame is at full height; the expand and collapse callbacks test it so
     * repeated focus events do not restart the height transition.
     */
    private volatile boolean expanded = false;

    /**
     * Bound to the main looper so the posted runnables can touch views; onDestroy removes
     * everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves the banner pager one page forward and wraps to the first page, then reposts itself
     * every 6 s. The first run is delayed 4 s by Banners or onResume. Example: with 3 pages it
     * shows 0, 1, 2, 0, and so on.
     */
    private final Runnable bannerAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewPager2 != null && viewPager2.getAdapter() != null) {
                    int count = viewPager2.getAdapter().getItemCount();
                    if (count > 1) {
                        int cur = viewPager2.getCurrentItem();
                        int next = (cur < count - 1) ? cur + 1 : 0;
                        // Passing false jumps straight to the page without the smooth-scroll
                        // animation.
                        viewPager2.setCurrentItem(next, false);
                    }
                }
            } catch (Throwable ignored) {}
            // The repost sits outside the try, so an error in one step does not end the loop; only
            // removeCallbacks stops it.
            mainHandler.postDelayed(this, 6000);
        }
    };
    /**
     * Refreshes the date and time, then reposts itself every 60 s. onResume posts it at once, so
     * the clock is current when the screen returns.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateDateTime();
            } catch (Throwable ignored) {}
            mainHandler.postDelayed(this, 60_000);
        }
    };

    private TextView textViewDate, textViewTime;
    private ImageView wifi;
    private ImageButton btnIrParaTela, refresh, seting;
    private GlassCardView1 blurView;
    /**
     * Reads the comma-separated "imageUrls" value from the ClienteSetup preferences and splits it
     * into trimmed, non-blank entries. Example: "a, ,b " gives ["a","b"]. A blank value gives the
     * single entry "offline_mode", so the adapter is never empty. Auto-scroll starts only when
     * there is more than one entry.
     */
    private ImageView arrowDown;private void Banners() {

        String imageUrls = "";
        try {
            imageUrls = getSharedPreferences("ClienteSetup", MODE_PRIVATE)
                    .getString("imageUrls", "");
        } catch (Throwable ignored) {}

        ArrayList<String> urls = new ArrayList<>();
        if (imageUrls != null && !imageUrls.trim().isEmpty()) {
            String[] split = imageUrls.split(",");
            for (String s : split) if (s != null && !s.trim().isEmpty()) urls.add(s.trim());
        }
        if (urls.isEmpty()) urls.add("offline_mode");

        try {
            if (viewPager2 != null) {
                BannerAdapter adapter = new BannerAdapter(urls);
                // The pager and its children are kept out of focus, so D-pad focus stays on the
                // app rows.
                viewPager2.setFocusable(false);
                viewPager2.setFocusableInTouchMode(false);
                viewPager2.setDescendantFocusability(
                        android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
                );

                viewPager2.setAdapter(adapter);
                viewPager2.setBackgroundColor(Color.TRANSPARENT);

                // The flag stops a second callback from being registered if Banners runs again on
                // the same pager.
                if (!viewPagerCallbackRegistered) {
                    viewPagerCallbackRegistered = true;
                    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    });
                }

                // Removing before posting keeps a single auto-scroll chain even when Banners runs
                // more than once.
                mainHandler.removeCallbacks(bannerAutoScrollRunnable);
                if (urls.size() > 1) {
                    mainHandler.postDelayed(bannerAutoScrollRunnable, 4000);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * A single worker runs queued jobs one at a time, in the order they were submitted, at one
     * step below normal priority. onDestroy shuts it down.
     */
    private final ExecutorService bg =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "launcher-bg");
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            });

    private boolean viewPagerCallbackRegistered = false;

    /**
     * Called before setContentView. The sticky immersive flags hide the status and navigation
     * bars, which hide again after the user swipes them into view.
     */
    private void applyImmersive() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    private void bindViewsSafely() {
        viewPager2 = findViewById(R.id.viewPager2);
        wifi = findViewById(R.id.wifi);
        textViewDate = findViewById(R.id.textViewDate);
        textViewTime = findViewById(R.id.textViewTime);
        btnIrParaTela = findViewById(R.id.btnIrParaTela);
        arrowDown = findViewById(R.id.arrowDown);
        blurView = findViewById(R.id.blurView);
        refresh = findViewById(R.id.refresh);
        seting = findViewById(R.id.seting);

    }

    private void startArrowBounce() {
        if (arrowDown == null) return;

        ObjectAnimator bounce = ObjectAnimator.ofFloat(arrowDown, "translationY", 0f, 20f);
        bounce.setDuration(600);
        bounce.setRepeatCount(ObjectAnimator.INFINITE);
        bounce.setRepeatMode(ObjectAnimator.REVERSE);
        bounce.setInterpolator(new AccelerateDecelerateInterpolator());
        bounce.start();
    }


    /**
     * Runs r and swallows any Throwable, Errors included, so the caller always carries on with its
     * next step.
     */
    private void safeRun(String tag, Runnable r) {
        try {
            r.run();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        safeRun("immersive", this::applyImmersive);

        // If inflation fails, the activity finishes before any view lookups run, because every
        // later step depends on the layout.
        try {
            setContentView(R.layout.activity_customizando_1);
        } catch (Throwable t) {
            finish();
            return;
        }

        bindViewsSafely();

        safeRun("arrowBounce", this::startArrowBounce);
        safeRun("ConfigLoader", () -> AppConfig.loadSetupFile(this));
        safeRun("WifiIcon", this::updateWifiIconImpl);
        safeRun("DomainChecker", this::startDomainCheckImpl);
        if (btnIrParaTela != null) {
            btnIrParaTela.setOnClickListener(v -> safeRun("Esportes", this::Esportes));
        }
        safeRun("initApps", this::init);
        safeRun("permicao", this::permicao);
        safeRun("Banners", this::Banners);
        safeRun("CheckUpdate", this::checkUpdate);
    }

    /**
     * Each check has its own safeRun, so a failure in one does not skip the others.
     */
    private void checkUpdate() {
        safeRun("salvarHoraRedeSaoPaulo", this::startUpdateThreadImpl);
        safeRun("versionCheck", this::checkVersionUpdateImpl);
        safeRun("splashCheck", this::checkSplashImpl);
        safeRun("defaultLauncherCheck", this::checkDefaultLauncherImpl);
    }

    /**
     * Runs DomainCheckTask on a new thread, passing it the count 3 and runDomainCallbackImpl as
     * the callback that receives a token.
     */
    private void startDomainCheckImpl() {
        new Thread(
                new DomainCheckTask(3, this::runDomainCallbackImpl)
        ).start();
    }

    private void runDomainCallbackImpl(String receivedToken) {

        safeRun("DomainCheckerCallback", () -> runDomainTaskImpl(receivedToken));
    }

    /**
     * The static token is set before ActivationTask is queued on the helper's executor.
     */
    private void runDomainTaskImpl(String receivedToken) {
        AppConfig.resellerToken = receivedToken;
        ActivationHelper helper = new ActivationHelper(this);
        helper.executor.execute(new ActivationTask(helper, 0));
    }

    /**
     * The flag defaults to false, so Splash opens when "splash" was never stored or is stored as
     * false.
     */
    private void checkSplashImpl() {
        SharedPreferences prefs = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        if (!prefs.getBoolean("splash", false)) {
            startActivity(new Intent(this, Splash.class));
        }
    }

    private void startUpdateThreadImpl() {
        new Thread(new NetworkTimeTask(this, 1)).start();
    }

    /**
     * The dialog appears only when the installed version differs from the stored target version.
     */
    private void checkVersionUpdateImpl() {
        if (!isAppVersionEqualToVersionUpdate(this)) {
            UpdateDialog.show(this);
        }
    }

    private void updateWifiIconImpl() {
        if (wifi != null) {
            wifi.setImageResource(isConnected(this) ? R.drawable.wifi : R.drawable.no_wifi);
        }
    }

    /**
     * Returns false when there is no connectivity service, no active network, the network is not
     * connected, or any exception is thrown.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private void checkDefaultLauncherImpl() {
        isDefaultLauncher(this);
    }

    /**
     * Resolves the HOME intent and compares the owning package with this app. If no default
     * launcher has been chosen, the system chooser resolves instead, so the result is false.
     */
    public static boolean isDefaultLauncher(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Every failure path returns true, and so does a blank stored "versionUpdate". False means a
     * non-blank target exists and versionName is null or different. Example: installed "1.2" with
     * stored "1.3" gives false, so the update dialog opens.
     */
    public boolean isAppVersionEqualToVersionUpdate(Context context) {
        try {
            String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return true;
            }

            SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            String versionUpdate = prefs.getString("versionUpdate", "");
            versionUpdate = (versionUpdate == null) ? "" : versionUpdate.trim();
            if (versionUpdate.isEmpty()) return true;

            return appVersion != null && appVersion.equals(versionUpdate);
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * A blank "api_token_esportes" shows a toast and stops. Otherwise the token is copied, and the
     * target activity is looked up by class name at run time. A missing class then ends in a toast
     * instead of a crash.
     */
    private void Esportes() {
        String token = "";
        try {
            token = getSharedPreferences("ClienteSetup", MODE_PRIVATE).getString("api_token_esportes", "");
        } catch (Throwable ignored) {
        }

        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token Vazio no Painel", Toast.LENGTH_SHORT).show();
            return;
        }

        final String savedToken = token;
        // The token is stored before the launch attempt, so it is saved even when the class lookup
        // fails.
        safeRun("saveToken", () -> saveEsportesTokenImpl(savedToken));
        try {
            Class<?> cls = Class.forName("com.diegodev.apidesportes.jogos.ActivityEsporte");
            startActivity(new Intent(MainActivity1.this, cls));
        } catch (ClassNotFoundException e) {
            Toast.makeText(MainActivity1.this, "Erro ao abrir tela da biblioteca", Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The public (View) signature matches an XML onClick handler. recreate rebuilds the activity,
     * which reruns onCreate and reloads every row.
     */
    public void clickRefres(View view) {
        safeRun("recreate", this::recreate);
    }

    private void saveEsportesTokenImpl(String token) {
        getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();
    }

    public void onLinearLayoutClick(View view) {
        safeRun("openSettings", this::openSystemSettings);
    }

    private void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);

        // Checking resolveActivity first avoids an ActivityNotFoundException on devices without a
        // settings screen.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Não foi possível abrir as configurações.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear scan by package name; a null list or name counts as not a duplicate.
     */
    private boolean isDuplicate(List<AppItem> list, String packageName) {
        if (list == null || packageName == null) return false;
        for (AppItem app : list) {
            if (app != null && packageName.equals(app.packageName)) return true;
        }
        return false;
    }

    /**
     * Animates the app frame's height over 200 ms. Expanding shows blurView and uses MATCH_PARENT.
     * Collapsing hides blurView and uses a dimension looked up by name, where id 0 means the
     * resource is missing. It then falls back to 200 dp, for example 400 px at density 2.0.
     */
    private void setFrameRvExpanded(boolean expand) {
        ViewGroup frameRoot = findViewById(R.id.linearroot);
        View frameRv = findViewById(R.id.frame_rv);
        if (frameRv == null || frameRoot == null) return;

        try {
            TransitionSet set = new AutoTransition();
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());

            // The transition must begin before the layout params change, so the change falls
            // inside the transition and is animated.
            TransitionManager.beginDelayedTransition(frameRoot, set);

            ViewGroup.LayoutParams lp = frameRv.getLayoutParams();
            if (expand) {
                if (blurView != null) blurView.setVisibility(View.VISIBLE);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (blurView != null) blurView.setVisibility(View.GONE);
                int resId = getResources().getIdentifier("_100sdp", "dimen", getPackageName());
                if (resId != 0) {
                    lp.height = getResources().getDimensionPixelSize(resId);
                } else {
                    lp.height = (int) (200 * getResources().getDisplayMetrics().density);
                }
            }
            // Reassigning the params requests a new layout; changing lp.height alone would not.
            frameRv.setLayoutParams(lp);
        } catch (Throwable ignored) {}
    }

    /**
     * Fills the fixed row right away with FixedApps, then builds the other-apps list, then queues
     * the background load that adds database and history entries.
     */
    public void init() {
        RecyclerView rvFixed = findViewById(R.id.rv);
        if (rvFixed == null) return;

        final PackageManager pm = this.getPackageManager();

        // One span laid out horizontally gives a single horizontally scrolling row.
        rvFixed.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        ArrayList<AppItem> items = new ArrayList<>();

        safeRun("FixedApps", () -> addFixedAppsImpl(items));

        ChannelAdapter channelAdapter = new ChannelAdapter(
                items,
                this,
                this::collapseFrameImpl,
                this::openAppInfoImpl
        );

        rvFixed.setAdapter(channelAdapter);
        rvFixed.post(() -> safeFocusFirst(rvFixed));

        // This runs on the UI thread while items holds only the fixed apps, so only those packages
        // are left out of the other-apps list.
        final List<AppItem> otherAppsSafe = safeGetOtherInstalledApps(pm, items);
        showOtherApps(otherAppsSafe);

        // Queued after filterOtherAppsImpl on the single worker, so it starts only when that job
        // has finished.
        bg.execute(() -> loadAllAppsImpl(items, pm, channelAdapter, rvFixed));
    }

    /**
     * Works on a copy so the list shown by the adapter is never changed off the UI thread. The
     * order is database apps, then history packages deduplicated against them, then the store
     * packages moved to the end.
     */
    private void loadAllAppsImpl(List<AppItem> items,
                            PackageManager pm,
                            ChannelAdapter channelAdapter,
                            RecyclerView rvFixed) {

        ArrayList<AppItem> tempItems = new ArrayList<>(items);

        safeRun("RoomApps", () -> addDatabaseAppsImpl(tempItems, pm));
        safeRun("HistoryApps", () -> addClickedPackagesImpl(tempItems, pm));
        safeRun("OrderTools", () -> moveStoreAppsToEndImpl(tempItems));

        runOnUiThread(() -> updateAdapterListImpl(items, tempItems, channelAdapter, rvFixed));
    }

    /**
     * Adds each database row whose package is not already listed. An installed package gets its TV
     * banner or icon and true as the last argument. If getApplicationInfo throws, the row is added
     * with a null drawable, its stored img_app, and false.
     */
    private void addDatabaseAppsImpl(List<AppItem> list, PackageManager pm) {
        AppDatabase db = AppDatabase.getInstance(this);
        List<ItemApp> apps = (db != null) ? db.appDao().getAllApps() : null;
        if (apps == null) return;

        for (ItemApp app : apps) {
            if (app == null) continue;

            if (!isDuplicate(list, app.pacote_app)) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(app.pacote_app, 0);
                    Drawable tvDrawable = loadTvBannerOrIcon(pm, app.pacote_app, appInfo);
                    list.add(new AppItem(app.name, tvDrawable, app.img_app, app.pacote_app, app.version_app, true));
                } catch (Exception e) {
                    list.add(new AppItem(app.name, null, app.img_app, app.pacote_app, app.version_app, false));
                }
            }
        }
    }

    /**
     * "clickedPackages" is a comma-separated list. Example: "a, b,,a" adds a and b once each.
     * Packages that are not installed are skipped without notice.
     */
    private void addClickedPackagesImpl(List<AppItem> list, PackageManager pm) {
        SharedPreferences prefs = getSharedPreferences("ClickedPackages", MODE_PRIVATE);
        String packages = prefs.getString("clickedPackages", "");
        if (packages == null || packages.isEmpty()) return;

        String[] pkgs = packages.split(",");
        for (String pkg : pkgs) {
            pkg = pkg.trim();
            if (pkg.isEmpty() || isDuplicate(list, pkg)) continue;

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                String label = String.valueOf(appInfo.loadLabel(pm));
                Drawable tv = loadTvBannerOrIcon(pm, pkg, appInfo);
                list.add(new AppItem(label, tv, null, pkg, null, true));
            } catch (Exception ignored) {}
        }
    }

    /**
     * com.getapps is moved first and com.addapp second, so the list ends with com.getapps then
     * com.addapp.
     */
    private void moveStoreAppsToEndImpl(List<AppItem> list) {
        movePackageToLast(list, "com.getapps");
        movePackageToLast(list, "com.addapp");
    }

    /**
     * Moves only the first match and returns at once, so the index shift caused by remove never
     * affects the loop.
     */
    private void movePackageToLast(List<AppItem> list, String packageName) {
        if (list == null || packageName == null) return;
        for (int i = 0; i < list.size(); i++) {
            AppItem it = list.get(i);
            if (it != null && packageName.equals(it.packageName)) {
                AppItem moved = list.remove(i);
                list.add(moved);
                return;
            }
        }
    }

    /**
     * Refills the list passed to the ChannelAdapter constructor in place, then notifies the
     * adapter and focuses the first card again.
     */
    private void updateAdapterListImpl(List<AppItem> items,
                               ArrayList<AppItem> tempItems,
                               ChannelAdapter channelAdapter,
                               RecyclerView rvFixed) {
        try {
            items.clear();
            items.addAll(tempItems);
            channelAdapter.notifyDataSetChanged();

            rvFixed.post(() -> safeFocusFirst(rvFixed));
        } catch (Throwable ignored) {}
    }

    private void showOtherApps(List<AppItem> otherApps) {
        RecyclerView rvOther = findViewById(R.id.rv_other);
        if (rvOther == null) return;

        bg.execute(() -> filterOtherAppsImpl(otherApps, rvOther));
    }

    /**
     * Hides system apps except two allowed packages. A package that can no longer be found is
     * still kept. Any other error drops that item.
     */
    private void filterOtherAppsImpl(List<AppItem> otherApps, RecyclerView rvOther) {
        ArrayList<AppItem> visibleApps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (AppItem item : otherApps) {
            if (item == null || item.packageName == null) continue;
            String pkg = item.packageName;
            try {
                boolean isSystem = (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isAllowed = "com.android.vending".equals(pkg) || "com.android.chrome".equals(pkg);
                // System apps are hidden, except Play Store and Chrome
                if (isSystem && !isAllowed) continue;
                visibleApps.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                visibleApps.add(item);
            } catch (Throwable ignored) {}
        }
        runOnUiThread(() -> bindOtherAppsImpl(rvOther, visibleApps));
    }

    /**
     * Six-column grid. Focus on an item calls expandFrameImpl, which opens the frame to full
     * height.
     */
    private void bindOtherAppsImpl(RecyclerView rvOther, List<AppItem> apps) {
        try {
            rvOther.setLayoutManager(new GridLayoutManager(this, 6));
            rvOther.setHasFixedSize(false);

            rvOther.setAdapter(new SelectableAppAdapter(apps, this, this::expandFrameImpl));
        } catch (Throwable ignored) {}
    }

    /**
     * Any error while building the list yields an empty list, so showOtherApps always receives a
     * non-null list.
     */
    private List<AppItem> safeGetOtherInstalledApps(PackageManager pm, List<AppItem> installedItems) {
        try {
            return getOtherInstalledApps(pm, installedItems);
        } catch (Throwable t) {
            return new ArrayList<>();
        }
    }

    /**
     * Merges leanback and launcher activities keyed by package; launcher entries are put second,
     * so they replace leanback entries for the same package. Packages already in the fixed list
     * and this app's own package are skipped. The card image is chosen from the activity banner,
     * then its logo, then loadTvBannerOrIcon, then the app icon.
     */
    private List<AppItem> getOtherInstalledApps(PackageManager pm, List<AppItem> installedItems) {
        Set<String> alreadyAdded = new HashSet<>();
        if (installedItems != null) {
            for (AppItem item : installedItems) {
                if (item != null && item.packageName != null) {
                    alreadyAdded.add(item.packageName);
                }
            }
        }

        Intent leanback = new Intent(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> leanbackApps = null;
        try {
            leanbackApps = pm.queryIntentActivities(leanback, 0);
        } catch (Throwable ignored) {}

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherApps = null;
        try {
            launcherApps = pm.queryIntentActivities(launcherIntent, 0);
        } catch (Throwable ignored) {}

        Map<String, ResolveInfo> merged = new HashMap<>();

        if (leanbackApps != null) {
            for (ResolveInfo ri : leanbackApps) {
                if (ri == null || ri.activityInfo == null) continue;
                String pkg = ri.activityInfo.packageName;
                if (pkg == null) continue;
                merged.put(pkg, ri);
            }
        }

        if (launcherApps != null) {
            for (ResolveInfo ri : launcherApps) {
                if (ri == null || ri.activityInfo == null) continue;
                String pkg = ri.activityInfo.packageName;
                if (pkg == null) continue;
                merged.put(pkg, ri);
            }
        }

        String myPack = getPackageName();
        List<AppItem> otherApps = new ArrayList<>();

        for (Map.Entry<String, ResolveInfo> entry : merged.entrySet()) {
            String packageName = entry.getKey();
            ResolveInfo ri = entry.getValue();

            if (packageName == null || packageName.isEmpty()) continue;
            if (alreadyAdded.contains(packageName)) continue;
            if (packageName.equals(myPack)) continue;

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

                Drawable banner = null;
                try {
                    if (ri != null && ri.activityInfo != null) {
                        banner = ri.activityInfo.loadBanner(pm);
                        if (banner == null) banner = ri.activityInfo.loadLogo(pm);
                    }
                } catch (Throwable ignored) {}

                if (banner == null) {
                    banner = loadTvBannerOrIcon(pm, packageName, appInfo);
                }

                String label;
                try {
                    // Uses the activity label when a ResolveInfo is present; if loading fails, the
                    // package name is shown.
                    label = (ri != null) ? String.valueOf(ri.loadLabel(pm)) : String.valueOf(appInfo.loadLabel(pm));
                } catch (Throwable t) {
                    label = packageName;
                }

                Drawable iconForCard = (banner != null) ? banner : appInfo.loadIcon(pm);
                otherApps.add(new AppItem(label, iconForCard, null, packageName, null, true));
            } catch (Throwable ignored) {}
        }

        try {
            // Sorts by label, ignoring case, with null items or labels treated as "".
            Collections.sort(otherApps, (a, b) -> {
                String la = (a != null && a.label != null) ? a.label : "";
                String lb = (b != null && b.label != null) ? b.label : "";
                return la.compareToIgnoreCase(lb);
            });
        } catch (Throwable ignored) {}

        return otherApps;
    }

    /**
     * Looks for the leanback activity's banner, then its logo, then the banner and logo of the
     * launch activity, then the application icon. It returns null only when every source fails.
     */
    private Drawable loadTvBannerOrIcon(PackageManager pm, String packageName, ApplicationInfo appInfo) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            intent.setPackage(packageName);

            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                Drawable d = ri.activityInfo.loadBanner(pm);
                if (d != null) return d;

                d = ri.activityInfo.loadLogo(pm);
                if (d != null) return d;
            }

            Intent launch = pm.getLaunchIntentForPackage(packageName);
            if (launch != null) {
                ResolveInfo ri2 = pm.resolveActivity(launch, 0);
                if (ri2 != null && ri2.activityInfo != null) {
                    Drawable d2 = ri2.activityInfo.loadBanner(pm);
                    if (d2 != null) return d2;

                    d2 = ri2.activityInfo.loadLogo(pm);
                    if (d2 != null) return d2;
                }
            }
        } catch (Throwable ignored) {}

        if (appInfo != null) {
            try {
                Drawable d = appInfo.loadIcon(pm);
                if (d != null) return d;
            } catch (Throwable ignored) {}
        }

        return null;
    }

    /**
     * Defers work through several posts: callers post once, this posts again, and
     * scrollToFirstAndFocusImpl then waits 500 ms, so the first card has time to be laid out
     * before focus is requested.
     */
    private void safeFocusFirst(RecyclerView rv) {
        if (rv == null) return;
        rv.post(() -> scrollToFirstAndFocusImpl(rv));
    }

    /**
     * Prefers the holder at adapter position 0. If it is not laid out yet, it falls back to the
     * first attached child, which need not be position 0.
     */
    private static void focusFirstChild(RecyclerView rv) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
        if (vh != null) {
            View target = vh.itemView.findViewById(R.id.cardView);
            if (target != null) {
                target.setFocusable(true);
                target.setFocusableInTouchMode(true);
                target.requestFocus();
            }
            return;
        }
        if (rv.getChildCount() > 0) {
            View first = rv.getChildAt(0);
            View target = first.findViewById(R.id.cardView);
            if (target != null) target.requestFocus();
        }
    }

    /**
     * Ignores focus loss; only a focus gain while collapsed expands the frame.
     */
    private void expandFrameImpl(AppItem item, boolean hasFocus) {
        if (!hasFocus || expanded) return;

        expanded = true;
        setFrameRvExpanded(true);
    }

    /**
     * Ignores hasFocus, so any callback while expanded collapses the frame.
     */
    private void collapseFrameImpl(AppItem item, boolean hasFocus) {
        if (!expanded) return;
        expanded = false;
        setFrameRvExpanded(false);
    }

    private void openAppInfoImpl(AppItem appItem, boolean updateRequired) {
        Intent intent = new Intent(this, InfoApp.class);
        intent.putExtra("UPDATE_REQUIRED", updateRequired);
        // A null item sends an empty APP_ID rather than no extra at all.
        intent.putExtra("APP_ID", (appItem != null) ? appItem.packageName : "");
        startActivity(intent);
    }

    private void addFixedAppsImpl(List<AppItem> list) {
        list.addAll(FixedApps.create(this));
    }

    private static void scrollToFirstAndFocusImpl(RecyclerView rv) {
        try {
            RecyclerView.Adapter<?> adapter = rv.getAdapter();
            // An empty or missing adapter leaves the row as it is.
            if (adapter == null || adapter.getItemCount() <= 0) return;

            rv.scrollToPosition(0);
            rv.postDelayed(() -> focusFirstChild(rv), 500);
        } catch (Throwable ignored) {}
    }

    private void requestPermissionIfNeededImpl() {
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        try {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * If the system asks for a rationale, only a toast is shown and no request is made. Otherwise
     * the storage permission is requested with code 111.
     */
    private void requestPermission() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Voce Negou a Permicao de Armazenamento Agora va em Configuracoes para Permitir.", Toast.LENGTH_SHORT).show();
            } else {
                String[] storage_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                int MY_PERMISSIONS_REQUEST = 111;

                ActivityCompat.requestPermissions(this, storage_permissions, MY_PERMISSIONS_REQUEST);
            }
        } catch (Throwable ignored) {}
    }

    public void permicao() {
        safeRun("permission", this::requestPermissionIfNeededImpl);
    }

    /**
     * super is not called, so Back never leaves this screen; it only hides frameLayout2.
     */
    @SuppressLint("MissingSuperCall") 
    @Override
    public void onBackPressed() {
        
        final View frameLayout2 = findViewById(R.id.frameLayout2);
        if (frameLayout2 != null) {
            frameLayout2.setVisibility(View.GONE);
        }
    }
    private void abrirJsonViewer() {
        Intent i = new Intent(this, JsonViewerActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing 0 on the main keypad or the numeric pad opens JsonViewerActivity and consumes
        // the key; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) {
            safeRun("abrirJsonViewer", this::abrirJsonViewer);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Formats the current time with the default locale. Example: 14:07 on 5 March shows "05/03"
     * and "14:07".
     */
    private void updateDateTime() {
        if (textViewDate == null || textViewTime == null) return;
        Date currentDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        textViewDate.setText(dateFormat.format(currentDate));
        textViewTime.setText(timeFormat.format(currentDate));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first keeps one clock chain. Posting without delay updates the clock as soon as
        // the screen resumes.
        mainHandler.removeCallbacks(timeRunnable);
        mainHandler.post(timeRunnable);

        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
        // Restarts auto-scroll only when the pager has more than one page, the same rule Banners
        // uses.
        if (viewPager2 != null && viewPager2.getAdapter() != null && viewPager2.getAdapter().getItemCount() > 1) {
            mainHandler.postDelayed(bannerAutoScrollRunnable, 4000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(timeRunnable);
        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, both loops included.
        mainHandler.removeCallbacksAndMessages(null);
        try {
            // shutdownNow also interrupts a load that is still running, and no further jobs are
            // accepted.
            bg.shutdownNow();
        } catch (Throwable ignored) {}
    }

}
