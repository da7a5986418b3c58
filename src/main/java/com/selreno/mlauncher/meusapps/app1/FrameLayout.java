/*
 * Focusable rounded tile that takes its fill color, package and version from the database row for
 * appid 1. A click passes these values to AppActionHelper.handleAppClick. init builds a background
 * that depends on view state from two drawables. Each createDrawable call runs
 * getColorFromDatabase, which starts a DelayedCall thread and blocks on join until the result
 * array is filled. loadColorInto reads the color, package and version, and stores the package and
 * version in fields that the click listener reads later.
 */
package com.selreno.mlauncher.meusapps.app1;

import app.update.DelayedCall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selreno.mlauncher.meusapps.banco.AppActionHelper;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class FrameLayout extends ConstraintLayout
{
    /**
     * The dp sizes are turned into pixels by dpToPx when the drawables are built.
     */
    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    private final int backgroundColor = Color.parseColor("#1B576B87");
    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;
    /**
     * Stays empty until loadColorInto runs; version stays null until then.
     */
    private String pacote = "";
    /**
     * Fixed at 1, so every tile of this class reads the same row.
     */
    private int appid = 1;
    private String version;
    
    public FrameLayout(@NonNull Context context)
    {
        super(context);
        init(context);
    }
    
    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(@Nullable Context context)
    {
        if (context == null) return;
        
        // Also focusable in touch mode, so the white border can appear after a touch as well.
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        // Any failure while building the background leaves the default one in place; the click
        // listener below is still set.
        try
        {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // createDrawable queries the database, so building the two drawables costs two
            // blocking lookups.
            GradientDrawable focusedDrawable = createDrawable(borderColorFocus, context);
            GradientDrawable defaultDrawable = createDrawable(borderColorDefault, context);
            
            // StateListDrawable uses the first entry that matches, so the empty catch-all state
            // must stay last. Focused, selected and pressed all share the white-bordered drawable.
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            stateListDrawable.addState(new int[]{}, defaultDrawable);
            
            setBackground(stateListDrawable);
        }
        catch (Exception ignored)
        {
        }
        
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // pacote and version are read at click time, so the click sees whatever the last
                // database load stored.
                AppActionHelper.handleAppClick(context, appid, pacote, version);
            }
        });
    }
    
    private GradientDrawable createDrawable(int borderColor, Context context)
    {
        GradientDrawable drawable = new GradientDrawable();
        
        try
        {
            // parseColor throws on a malformed string, and the catch then uses the fixed
            // background color.
            drawable.setColor(Color.parseColor(getColorFromDatabase(context, appid)));
        }
        catch (Exception e)
        {
            drawable.setColor(backgroundColor);
        }
        
        drawable.setCornerRadius(dpToPx(cornerRadiusDp));
        drawable.setStroke(dpToPx(borderWidthDp), borderColor);
        
        return drawable;
    }
    
    private int dpToPx(int dp)
    {
        // Without resources the fallback doubles dp, so 20dp gives 40px. Otherwise 20dp at density
        // 2.75 gives 55px.
        if (getResources() == null || getResources().getDisplayMetrics() == null) return dp * 2;
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
    
    private String getColorFromDatabase(Context context, int appId)
    {
        final String[] result = new String[1];
        // The lookup runs on its own thread while this thread waits for it, so the call blocks its
        // caller.
        Thread thread = new Thread(new DelayedCall(this, context, appId, result, 1));
        thread.start();
        try
        {
            // join makes the worker's write to result[0] visible here. An interrupt ends the wait
            // early and can leave result[0] null.
            thread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // A null result falls back to the same default color string.
        return result[0] != null ? result[0] : "#1B576B87";
    }
    
    private void loadColorInto(Context context, int appId, String[] result)
    {
        AppDatabase db = AppDatabase.getInstance(context);
        String color = db.appDao().getColorByAppId(appId);
        pacote = db.appDao().getPackageByAppId(appId);
        version = db.appDao().getVersionByAppId(appId);
        // Blank or whitespace-only colors fall back to the default. Others are trimmed, so "
        // #FF0000 " becomes "#FF0000".
        result[0] = (color != null && !color.trim().isEmpty()) ? color.trim() : "#1B576B87";
    }
    
    /**
     * Static entry point that lets code outside the class run the private lookup on a given view.
     */
    public static void fillColorFromDatabase(FrameLayout frameLayout, Context context, int appId, String[] s)
    {
        frameLayout.loadColorInto(context, appId, s);
    }
    
    
}
