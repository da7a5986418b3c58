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
    private final int mode;
    private final Object target;

    public AppKeyListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int i = this.mode;
        boolean z = false;
        if (i != 0) {
            if (i != 1) {
                CardViewHolder holder = (CardViewHolder) this.target;
                ChannelAdapter channelAdapter = holder.adapter;
                AppItem item = holder.boundItem;
                if (item != null) {
                    if (event.getAction() == 0) {
                        if (keyCode == 20) {
                            ItemClickCallback itemClickCallback = channelAdapter.listener;
                            if (itemClickCallback != null) {
                                itemClickCallback.onItemClicked(item, true);
                            }
                        }
                    } else if ((keyCode == 23 || keyCode == 66) && event.getAction() == 1) {
                        boolean z2 = channelAdapter.isBlocked;
                        ItemCallback itemCallback = channelAdapter.callback;
                        PackageManager packageManager = channelAdapter.packageManager;
                        Context context = channelAdapter.context;
                        if (z2) {
                            Toast.makeText(context, "Usuário Bloqueado!", 0).show();
                        } else {
                            String str = item.packageName;
                            if ("com.addapp".equals(str)) {
                                Intent intent = new Intent(context, SelectedApp.class);
                                intent.addFlags(268435456);
                                context.startActivity(intent);
                            } else if ("com.getapps".equals(str)) {
                                Intent intent2 = new Intent(context, LojaActivity.class);
                                intent2.addFlags(268435456);
                                context.startActivity(intent2);
                            } else if (item.installed) {
                                HashMap hashMap = channelAdapter.idCache;
                                String str2 = null;
                                if (str != null && !str.isEmpty()) {
                                    String str3 = (String) hashMap.get(str);
                                    if (str3 == null) {
                                        try {
                                            String str4 = packageManager.getPackageInfo(str, 0).versionName;
                                            hashMap.put(str, str4);
                                            str2 = str4;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            hashMap.put(str, null);
                                        }
                                    } else {
                                        str2 = str3;
                                    }
                                }
                                String str5 = item.versionName;
                                if (str5 == null || str5.isEmpty() || str2 == null || str5.equals(str2)) {
                                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(str);
                                    if (launchIntentForPackage != null) {
                                        launchIntentForPackage.addFlags(268435456);
                                        context.startActivity(launchIntentForPackage);
                                    } else {
                                        Toast.makeText(context, "Erro ao abrir o app.", 0).show();
                                    }
                                } else if (itemCallback != null) {
                                    itemCallback.onItemFocused2(item, true);
                                }
                            } else if (itemCallback != null) {
                                itemCallback.onItemFocused2(item, false);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
            ImageButton imageButton = (ImageButton) this.target;
            if (event.getAction() != 0 || keyCode != 21) {
                return false;
            }
            imageButton.requestFocus();
            return true;
        }
        ImageButton imageButton2 = (ImageButton) this.target;
        if (event.getAction() == 0 && keyCode == 22) {
            z = true;
        }
        if (!z) {
            return false;
        }
        imageButton2.requestFocus();
        return true;
    }
}
