// A small stand-in written for this project because the real library is not served by the
// package registries here: plain stand-in screen of the external sports library's ActivityEsporte.
// It only shows the token the launcher saved in SharedPreferences "ApiEsporteBrPrefs" / "token".
package com.diegodev.apidesportes.jogos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ActivityEsporte extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE);
        TextView text = new TextView(this);
        text.setText("Esportes\nToken: " + prefs.getString("token", ""));
        text.setTextSize(24);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
