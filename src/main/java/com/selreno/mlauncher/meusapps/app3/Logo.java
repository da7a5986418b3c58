/*
 * Shows the logo for app slot 3. Construction reads the image URL on a worker thread and hands off
 * to SetaLogo on the main thread. SetaLogo uses Glide to put the image into the view background,
 * and the drawable add replaces it when there is no URL, the load fails or building the request
 * throws.
 */
package com.selreno.mlauncher.meusapps.app3;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class Logo extends AppCompatImageView {

    /**
     * Written by the worker, then read by SetaLogo, which runs only after the write because the
     * worker posts it afterward.
     */
    private String imageUrl;
    /**
     * Slot id used for the getImg query.
     */
    private int appid = 3;

    public Logo(Context context) {
        super(context);
        init(context);
    }

    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Logo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on the main thread once init's worker thread has read the URL. A null or empty URL,
     * or any exception while building the request, shows the fallback instead.
     */
    private void SetaLogo(Context context){
        try {
            if (imageUrl != null && !imageUrl.isEmpty()) {

                // Loads through the application context, so the request is not bound to this
                // view's context.
                RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext())
                        .load(imageUrl.trim());
                request.into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {
                                // Sets the background rather than the image, matching where the
                                // fallback goes.
                                setBackground(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                setFallbackDrawable();
                            }

                            // Empty on purpose: clearing the request keeps the current background.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            } else {
                setFallbackDrawable();
            }
        } catch (Exception e) {
            setFallbackDrawable();
        }
    }

    private void init(@Nullable Context context) {
        if (context == null) {
            setFallbackDrawable();
            return;
        }
        // Busca a URL do logo fora da thread principal
        new Thread(() -> {
            // May return null, which SetaLogo sends to the fallback.
            imageUrl = AppDatabase.getInstance(context).appDao().getImg(appid);
            // View updates must happen on the main thread, hence the hop through the main
            // executor.
            ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
        }).start();
    }

    private void setFallbackDrawable() {
        // A null drawable leaves the current background in place.
        Drawable fallback = ContextCompat.getDrawable(getContext(), R.drawable.add);
        if (fallback != null) {
            setBackground(fallback);
        }
    }
}
