package com.selreno.mlauncher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selreno.mlauncher.R;

/**
 * Logo screen shown over a home until the panel sets "splash"; closes itself after three seconds.
 */
public class Splash extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        logo.setImageResource(R.drawable.logo);
        setContentView(logo);
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 3000);
    }
}
