/*
 * Handles remote-control key presses for launcher rows. Modes 0 and 1 only move focus to an
 * ImageButton. Any other mode treats the target as a CardViewHolder and acts on its bound AppItem.
 * On a card, D-pad down reports the item to the adapter's click listener. Enter or center, on key
 * release, opens one of two built-in screens, launches the installed app, or asks the adapter's
 * ItemCallback for app info. The adapter supplies the shared context, PackageManager, blocked flag
 * and a version cache that lasts across key presses.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.ui.CardViewHolder;
import app.ui.ChannelAdapter;
import app.ui.ItemCallback;
import app.ui.ItemClickCallback;
import app.update.AppItem;

import com.selreno.mlauncher.activity.LojaActivity;
import com.selreno.mlauncher.utils.SelectedApp.SelectedApp;

import java.util.HashMap;

// mode 0: DPAD_RIGHT focuses the target button; mode 1: DPAD_LEFT; otherwise the target is an app card
public final class AppKeyListener implements View.OnKeyListener {
    /**
     * Selects which branch onKey runs; target must be of the type that branch casts to, or the
     * cast throws ClassCastException.
     */
    private final int mode;
    private final Object target;

    public AppKeyListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Returns true only when the key was consumed, so unhandled keys keep their default focus
     * navigation.
     */
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (mode != 0) {
            if (mode != 1) {
                CardViewHolder holder = (CardViewHolder) this.target;
                ChannelAdapter channelAdapter = holder.adapter;
                AppItem item = holder.boundItem;
                // With no bound item, every key is left unhandled.
                if (item != null) {
                    // Key-down events are never consumed here, even for DPAD_DOWN, so the system
                    // still moves focus after the listener is notified.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            ItemClickCallback itemClickCallback = channelAdapter.listener;
                            if (itemClickCallback != null) {
                                itemClickCallback.onItemClicked(item, true);
                            }
                        }
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        boolean z2 = channelAdapter.isBlocked;
                        ItemCallback itemCallback = channelAdapter.callback;
                        PackageManager packageManager = channelAdapter.packageManager;
                        Context context = channelAdapter.context;
                        // A blocked adapter stops every launch path, including the two built-in
                        // entries, and only shows a toast.
                        if (z2) {
                            Toast.makeText(context, "Usuário Bloqueado!", 0).show();
                        } else {
                            String packageName = item.packageName;
                            // These two package names are never looked up in PackageManager; they
                            // open the launcher's own selection and store screens instead.
                            if ("com.addapp".equals(packageName)) {
                                Intent intent = new Intent(context, SelectedApp.class);
                                // NEW_TASK lets the start succeed even when the adapter's context
                                // is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if ("com.getapps".equals(packageName)) {
                                Intent intent = new Intent(context, LojaActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (item.installed) {
                                HashMap<String, String> versionCache = channelAdapter.versionCache;
                                String installedVersion = null;
                                // A null or empty package name skips the lookup, so
                                // installedVersion stays null and the code falls through to a
                                // launch attempt.
                                if (packageName != null && !packageName.isEmpty()) {
                                    String cachedVersion = versionCache.get(packageName);
                                    // Versions are cached per package name, so repeated presses on
                                    // the same card avoid another PackageManager query.
                                    if (cachedVersion == null) {
                                        try {
                                            installedVersion = packageManager.getPackageInfo(packageName, 0).versionName;
                                            versionCache.put(packageName, installedVersion);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            // A package that is not found leaves installedVersion
                                            // null, which the check below treats as launchable.
                                            versionCache.put(packageName, null);
                                        }
                                    } else {
                                        installedVersion = cachedVersion;
                                    }
                                }
                                String expectedVersion = item.versionName;
                                // The app launches when either version is unknown or both match.
                                // For example, expected "2.1" against installed "2.0" skips the
                                // launch and requests app info with true, marking an installed app
                                // whose version differs.
                                if (expectedVersion == null || expectedVersion.isEmpty() || installedVersion == null || expectedVersion.equals(installedVersion)) {
                                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                                    if (launchIntent != null) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(launchIntent);
                                    } else {
                                        Toast.makeText(context, "Erro ao abrir o app.", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (itemCallback != null) {
                                    itemCallback.onAppInfoRequested(item, true);
                                }
                            } else if (itemCallback != null) {
                                itemCallback.onAppInfoRequested(item, false);
                            }
                        }
                        // An Enter or center release is consumed even when the user is blocked or
                        // nothing was launched.
                        return true;
                    }
                }
                return false;
            }
            ImageButton leftButton = (ImageButton) this.target;
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                return false;
            }
            leftButton.requestFocus();
            return true;
        }
        ImageButton rightButton = (ImageButton) this.target;
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        rightButton.requestFocus();
        return true;
    }
}
