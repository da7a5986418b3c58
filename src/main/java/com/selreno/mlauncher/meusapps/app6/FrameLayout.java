/*
 * Draws a focusable rounded tile whose fill color comes from the database row with appid 6, and
 * whose border turns white when the tile is focused, selected or pressed. The color lookup also
 * stores the package and version that the click listener later passes to
 * AppActionHelper.handleAppClick. Each lookup runs on a new thread that the caller waits for with
 * join.
 */
package com.selreno.mlauncher.meusapps.app6;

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

    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    /**
     * Fill used when Color.parseColor rejects the string returned by getColorFromDatabase.
     */
    private final int backgroundColor = Color.parseColor("#1B576B87");
    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;
    /**
     * Starts empty, and version starts null, until getColorFromDatabase fills both; the click
     * listener reads whatever these fields hold at click time.
     */
    private String pacote= "";
    private String version;
    private int appid=6;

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

    /**
     * Inicializa o layout e os comportamentos de foco.
     */
    private void init(@Nullable Context context) {
        // With no context the view gets neither a background nor a click listener.
        if (context == null) return;

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Configura o background estadual (foco e não-foco)
        try {
            StateListDrawable background = new StateListDrawable();

            GradientDrawable focusedDrawable = createDrawable(borderColorFocus,context);
            GradientDrawable normalDrawable = createDrawable(borderColorDefault,context);

            // StateListDrawable uses the first entry that matches, and the empty state set matches
            // any state, so it is added last; added first, it would hide the white-border entries.
            background.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            background.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            background.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            background.addState(new int[]{}, normalDrawable);

            setBackground(background);
        } catch (Exception e) {
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActionHelper.handleAppClick(context, appid,pacote,version);
            }
        });
    }

    /**
     * Cria um GradientDrawable customizado conforme a cor da borda.
     */
    private GradientDrawable createDrawable(int strokeColor, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // getColorFromDatabase runs once for each drawable, so building the background queries the
        // database twice; a stored string that parseColor rejects falls back to backgroundColor.
        try{ drawable.setColor(Color.parseColor(getColorFromDatabase(context,appid)));}catch (Exception e){ drawable.setColor(backgroundColor);}
        drawable.setCornerRadius(dpToPx(cornerRadiusDp));
        drawable.setStroke(dpToPx(borderWidthDp), strokeColor);
        return drawable;
    }

    /**
     * Converte dp para pixels de forma segura.
     */
    private int dpToPx(int dp) {
        if (getResources() == null || getResources().getDisplayMetrics() == null) {
            return dp * 2; // Fallback básico
        }
        // The cast truncates toward zero: at density 2.75, 20 dp gives 55 px, and 2 dp gives 5.5,
        // which becomes 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }


    private String getColorFromDatabase(@NonNull Context context, int appid) {
        final String[] result = {null};

        // Cria uma nova thread para executar a consulta
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtém cor, pacote e versão do aplicativo a partir do banco de dados
                AppDatabase database = AppDatabase.getInstance(context);
                String color =  database.appDao().getColorByAppId(appid);
                pacote= database.appDao().getPackageByAppId(appid);
                version = database.appDao().getVersionByAppId(appid);
                // A null or blank color becomes the default string; any other value is trimmed,
                // e.g. " #FF0000 " becomes "#FF0000".
                result[0] = color != null && !color.trim().isEmpty() ? color.trim() : "#1B576B87";
            }
        });

        // Inicia a thread
        thread.start();

        // join blocks the calling thread, which during construction is the thread building the
        // view, until the lookup finishes; if interrupted, result[0] may still be null and the
        // default string is returned.
        try {
            // Aguarda a conclusão da thread
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Retorna o resultado da consulta ou o valor padrão
        return result[0] != null ? result[0] : "#1B576B87";
    }

}
