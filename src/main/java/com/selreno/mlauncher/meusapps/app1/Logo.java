/*
 * Image view that shows a logo from a URL stored in the database for appid 1. Each constructor
 * calls init, which starts a thread running LogoLoadTask. initFromDatabase reaches loadImageUrl,
 * which reads the URL and then queues SetaLogo on the main executor. SetaLogo loads the URL with
 * Glide into the view's background. A missing URL, a failed load or an exception puts the launcher
 * background drawable there instead.
 */
package com.selreno.mlauncher.meusapps.app1;


import app.tasks.LogoLoadTask;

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

public class Logo extends AppCompatImageView
{
    
    /**
     * Written by loadImageUrl and read later by SetaLogo.
     */
    private String imageUrl;
    /**
     * Fixed at 1, so every Logo reads the same row.
     */
    private int appid = 1;
    
    
    public Logo(Context context)
    {
        super(context);
        init(context);
    }


    
    private void init(@Nullable Context context)
    {
        if (context == null)
        {
            setFallbackDrawable();
            return;
        }
        
        new Thread(new LogoLoadTask(10, this, context)).start();
    }
    
    private void loadImageUrl(Context context)
    {
        // This database read happens before the switch to the main executor; null and empty values
        // are handled in SetaLogo.
        imageUrl = AppDatabase.getInstance(context).appDao().getImg(appid);
        // Glide and the view are used on the main thread.
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }
    
    private void SetaLogo(@NonNull Context context)
    {
        try
        {
            if (imageUrl == null || imageUrl.isEmpty())
            {
                setFallbackDrawable();
                return;
            }
            
            // The application context ties the request to the application's lifecycle rather than
            // to one screen. Whitespace around the stored URL is trimmed.
            RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(imageUrl.trim());
            
            request.into(new CustomTarget<Drawable>()
            {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                {
                    // The image is set as the background, not the image source, so it is stretched
                    // to the view's bounds.
                    setBackground(resource);
                }
                
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable)
                {
                   setFallbackDrawable();
                }
                
                // Nothing is done when the load is cleared, so the last background stays.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder)
                {
                
                }
            });
        }
        catch (Exception e)
        {
           setFallbackDrawable();
        }
    }
    
    private void setFallbackDrawable()
    {
        // When the drawable cannot be loaded, getDrawable returns null and the background is left
        // as it was.
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_launcher_background);
        if (d != null)
        {
            setBackground(d);
        }
    }
    
    public Logo(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public Logo(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Static bridge to the private loader, which does its database read before handing the result
     * to the main thread.
     */
    public static void initFromDatabase(Logo logo, Context context) {
        logo.loadImageUrl(context);
    }

  

}
