/*
 * Fetches this device's setup from the reseller panel by posting the helper's MAC with a bearer
 * token, then keeps the raw answer, copies its fields into ClienteSetup, replaces the Room app
 * list and starts theme image downloads. Mode 1 skips all of that and hands registration to
 * ResponseMac. Any mode other than 1 syncs, but only mode 0 may open Activation. The blocking
 * network call and Room access mean run must be called off the main thread.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selreno.mlauncher.activity.Activation;
import com.selreno.mlauncher.meusapps.banco.AppDao;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;
import com.selreno.mlauncher.response.config.DowloadImagens;
import com.selreno.mlauncher.response.config.ResponseMac;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import app.update.AppConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * mode 0: sync this device with the panel and open Activation when it is blocked; mode 1: register
 * the MAC through ResponseMac; mode 2: sync again (after a payment or "Verificar").
 */
public final class ActivationTask implements Runnable {
    private final ActivationHelper helper;
    private final int mode;

    public ActivationTask(ActivationHelper helper, int mode) {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public void run() {
        Context context = helper.context;
        // Read before the mode check because both paths send the same token.
        String token = AppConfig.getResellerToken(context);
        if (mode == 1) {
            new ResponseMac(context).execute(AppConfig.resellerToken + "api/mac.php", token, helper.mac);
            return;
        }
        try {
            // The body is a one-key object such as {"mac":"aa:bb:cc:dd:ee:ff"}, using the
            // eth0-else-wlan0 address the helper read once.
            String body = new JSONObject().put("mac", helper.mac).toString();
            Request request = new Request.Builder()
                    .url(AppConfig.resellerToken + "api/client.php")
                    .header("Authorization", "Bearer " + token)
                    .post(RequestBody.create(body, MediaType.get("application/json")))
                    .build();
            String json;
            // The body is read inside the try-with-resources because it can no longer be read once
            // the response is closed.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-2xx answer returns before save, so every stored setting stays as it was.
                if (!response.isSuccessful()) return;
                json = response.body().string();
            }
            // save runs after the response is closed; an exception it throws, such as unparsable
            // JSON, is swallowed by the catch below.
            save(context, json);
        } catch (Exception ignored) {
            // the panel did not answer: keep the last setup
        }
    }

    private void save(Context context, String json) throws Exception {
        // The raw answer is stored before parsing, so it is kept even when parsing then fails.
        context.getSharedPreferences("UserLog", Context.MODE_PRIVATE).edit()
                .putString("resposta_json_mac", json).apply();
        JSONObject setup = new JSONObject(json);
        // optString gives "" for a missing key, so the equals checks below never see null; optInt
        // gives 0 for a missing id.
        String status = setup.optString("status");
        String block = setup.optString("block");
        SharedPreferences.Editor editor = context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).edit();
        editor.putInt("id_do_cliente", setup.optInt("id"));
        editor.putString("nome", setup.optString("nome"));
        editor.putString("status", status);
        editor.putString("block", block);
        editor.putString("versionUpdate", setup.optString("versionUpdate"));
        editor.putString("urlUpdate", setup.optString("urlUpdate"));
        editor.putString("imageUrls", setup.optString("imageUrls"));
        editor.putString("api_token_esportes", setup.optString("api_token_esportes"));
        editor.putBoolean("splash", setup.optBoolean("splash"));
        editor.apply();

        JSONArray apps = setup.optJSONArray("apps");
        // A missing "apps" key keeps the old list, while an empty array clears it.
        if (apps != null) {
            AppDao dao = AppDatabase.getInstance(context).appDao();
            dao.deleteAll();
            dao.insertAll(Arrays.asList(new Gson().fromJson(apps.toString(), ItemApp[].class)));
        }
        JSONArray theme = setup.optJSONArray("theme");
        // A missing or empty "theme" array starts no download.
        if (theme != null && theme.length() > 0) {
            String[] urls = new String[theme.length()];
            for (int i = 0; i < urls.length; i++) urls[i] = theme.getString(i);
            new DowloadImagens(context, urls).startDownload();
        }

        // For example, block "true" with status "SUSPENDED" on a device not flagged unpaid opens
        // Activation; status "ACTIVE" or block "false" does nothing, and mode 2 never opens it.
        if (mode == 0 && block.equals("true") && !status.equals("ACTIVE") && !AppConfig.isUnpaid(context)) {
            Intent intent = new Intent(context, Activation.class);
            // NEW_TASK is needed because the helper holds the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
