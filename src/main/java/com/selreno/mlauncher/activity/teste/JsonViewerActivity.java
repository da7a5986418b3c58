/*
 * Full-screen screen that shows the JSON string saved under "resposta_json_mac" in the "UserLog"
 * preferences. Valid JSON is parsed and printed again with indentation. Any other text is shown as
 * stored, and a missing key shows a warning instead.
 */
package com.selreno.mlauncher.activity.teste;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.selreno.mlauncher.R;

public class JsonViewerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✅ Aplicar modo tela cheia
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them only for
        // a moment.
        getWindow().getDecorView()
            .setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
            );

        setContentView(R.layout.activity_json_viewer);

        TextView textView = findViewById(R.id.textViewJson);
        SharedPreferences prefs = getSharedPreferences("UserLog", MODE_PRIVATE);
        // The null default lets a missing key be told apart from a stored empty string.
        String jsonString = prefs.getString("resposta_json_mac", null);

        if (jsonString == null) {
            textView.setText("⚠️ Nenhum JSON salvo.");
            return;
        }

        try {
            // Parsing into a tree and writing it back with pretty printing turns {"a":1} into a
            // multi-line form with two-space indentation.
            JsonElement el = JsonParser.parseString(jsonString);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String pretty = gson.toJson(el);
            textView.setText(pretty);
        } catch (JsonSyntaxException e) {
            // Caso não seja um JSON válido, mostra raw
            textView.setText(jsonString);
        }
    }
}
