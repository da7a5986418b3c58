/*
 * Builds a focusable rounded tile for app slot 2, with a white border when it is focused, selected
 * or pressed and a transparent border otherwise. Clicking it passes the slot id, package and
 * version to AppActionHelper.handleAppClick. During init, createDrawable is called twice, and each
 * call goes through getColorFromDatabase. That method reads the color, package and version on a
 * worker thread and waits for it to finish. The package and version are kept in fields that the
 * click listener reads later.
 */
package com.selreno.mlauncher.meusapps.app2;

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

public class FrameLayout extends ConstraintLayout {

    /**
     * Both values are in dp and dpToPx converts them, so the corner rounding and stroke scale with
     * screen density.
     */
    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    /**
     * Used only when Color.parseColor throws on the text returned from the database read; the
     * string default there is the same hex.
     */
    private final int backgroundColor = Color.parseColor("#1B576B87");
    /**
     * pacote and version are written as a side effect of each database read and read on click;
     * pacote starts empty and version starts null.
     */
    private String pacote = "";
    private String version;

    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;
    /**
     * Slot id passed to every DAO query and to handleAppClick.
     */
    private int appid = 2;

    public FrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@Nullable Context context) {
        if (context == null) return;

        setFocusable(true);
        setFocusableInTouchMode(true);

        try {
            StateListDrawable selector = new StateListDrawable();
            GradientDrawable focusDrawable = createDrawable(borderColorFocus, context);
            GradientDrawable defaultDrawable = createDrawable(borderColorDefault, context);

            int[] focusedState = new int[]{android.R.attr.state_focused};
            int[] selectedState = new int[]{android.R.attr.state_selected};
            int[] pressedState = new int[]{android.R.attr.state_pressed};

            // StateListDrawable uses the first entry whose states match, so the highlighted states
            // come first. The empty array matches every state, so it must be added last or it
            // would hide them.
            selector.addState(focusedState, focusDrawable);
            selector.addState(selectedState, focusDrawable);
            selector.addState(pressedState, focusDrawable);
            selector.addState(new int[]{}, defaultDrawable);

            setBackground(selector);
        } catch (Exception e) {
            // Silently fail
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // pacote and version hold whatever the last database read in init stored.
                AppActionHelper.handleAppClick(context, appid, pacote, version);
            }
        });
    }

    private GradientDrawable createDrawable(int borderColor, Context context) {
        GradientDrawable drawable = new GradientDrawable();

        try {
            // Every call performs a full database read, so init does two reads and the fields keep
            // the second read's values.
            String colorHex = getColorFromDatabase(context, appid);
            drawable.setColor(Color.parseColor(colorHex));
        } catch (Exception e) {
            drawable.setColor(backgroundColor);
        }

        drawable.setCornerRadius(dpToPx(cornerRadiusDp));
        drawable.setStroke(dpToPx(borderWidthDp), borderColor);
        return drawable;
    }

    private int dpToPx(int dp) {
        if (getResources() == null || getResources().getDisplayMetrics() == null) {
            // Without display metrics this assumes a density of 2, so 20 dp becomes 40 px.
            return dp * 2;
        }
        // The cast truncates: at density 2.75, 20 dp gives 55 px and 2 dp gives 5 px (5.5 cut
        // down).
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private String getColorFromDatabase(Context context, int appId) {
        // A one-element array lets the Runnable hand back a result, since locals captured by an
        // inner class must be effectively final.
        final String[] colorHex = {null};

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                AppDatabase db = AppDatabase.getInstance(context);
                String dbColor = db.appDao().getColorByAppId(appId);


                pacote = db.appDao().getPackageByAppId(appId);
                version = db.appDao().getVersionByAppId(appId);

                if (dbColor != null && !dbColor.trim().isEmpty()) {
                    colorHex[0] = dbColor.trim();
                } else {
                    colorHex[0] = "#1B576B87";
                }
            }
        });

        thread.start();
        try {
            // join makes the caller wait until the worker ends, so the color and both fields are
            // set on return unless the wait is interrupted.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If the wait was interrupted before the worker wrote, the slot is still null and the
        // default hex is returned.
        return colorHex[0] != null ? colorHex[0] : "#1B576B87";
    }
}
