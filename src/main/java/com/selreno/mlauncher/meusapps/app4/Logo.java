/*
 * Shows the image whose URL is stored for slot 4 as this view's background, or the add drawable
 * when there is none. Each constructor calls init, which reads the URL on a new worker thread.
 * loadImageUrl then posts SetaLogo to the main executor, where Glide fetches the image into a
 * custom target.
 */
package com.selreno.mlauncher.meusapps.app4;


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


    private String imageUrl;
    private int appid = 4;

    public Logo(Context context) {
        super(context);
        init(context);
    }

    /**
     * Glide is bound to the application context, so the request follows the application's
     * lifecycle rather than a host Activity's. A null or empty URL, or any exception while
     * building the request, shows the fallback instead.
     */
    private void SetaLogo(Context context) {
        try {
            if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext())
                        .load(this.imageUrl.trim());

                CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The loaded image is set as the background, not as the image drawable,
                        // which matches how the fallback is applied.
                        Logo.this.setBackground(resource);
                    }

                    // Does nothing, so the current background stays in place when the request is
                    // cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setFallbackDrawable();
                    }
                };

                requestBuilder.into(target);
            } else {
                // Reverte para o fallback
                setFallbackDrawable();
            }
        } catch (Exception e) {
            // Reverte para o fallback
            setFallbackDrawable();
        }
    }

    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Logo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@Nullable final Context context) {
        if (context == null) {
            setFallbackDrawable();
            return;
        }

        Runnable task = () -> loadImageUrl(context);
        Thread thread = new Thread(task);
        thread.start();
    }

    private void loadImageUrl(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        String retrievedUrl = db.appDao().getImg(appid);
        // imageUrl is written on the worker before the post, so SetaLogo reads the value from this
        // lookup.
        this.imageUrl = retrievedUrl;
        // Glide and the view are used on the main thread, right after the lookup.
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }

    private void setFallbackDrawable() {
        Drawable fallback = ContextCompat.getDrawable(getContext(), R.drawable.add);
        if (fallback != null) {
            setBackground(fallback);
        }
    }
}
