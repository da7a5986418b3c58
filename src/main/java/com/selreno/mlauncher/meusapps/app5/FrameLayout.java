/*
 * Builds a focusable ConstraintLayout tile for slot 5, whose background colour and click action
 * come from database rows for that id. Each constructor calls init, which makes a state-list
 * background from two rounded drawables and sets a click listener. To build each drawable,
 * loadColor runs on a worker thread and the caller waits for it with join. That same lookup stores
 * the package and version that the click listener later passes to AppActionHelper.handleAppClick.
 * Because createDrawable runs twice, the database is read twice for each construction.
 */
package com.selreno.mlauncher.meusapps.app5;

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

    private String pacote = "";
    private int appid = 5;

    private String version;

    /**
     * The fill comes from the stored colour string. If Color.parseColor rejects it by throwing
     * IllegalArgumentException, the catch uses backgroundColor, which holds the same value as the
     * string default. Only the stroke colour differs between the focused and default drawables.
     */
    private GradientDrawable createDrawable(int borderColor, Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        try {
            String cor = getColorFromDatabase(context, appid);
            gradientDrawable.setColor(Color.parseColor(cor));
        } catch (Exception e) {
            gradientDrawable.setColor(backgroundColor);
        }


        gradientDrawable.setCornerRadius(dpToPx(cornerRadiusDp));
        gradientDrawable.setStroke(dpToPx(borderWidthDp), borderColor);
        return gradientDrawable;
    }

    /**
     * These field initializers run after super() returns and before the constructor calls init, so
     * they are already set when createDrawable reads them.
     */
    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    private final int backgroundColor = Color.parseColor("#1B576B87");
    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;

    /**
     * Multiplies by the display density and truncates. At density 2.75, 20 dp gives 55 px and 2 dp
     * gives 5 px (5.5 cut down). Without resources or metrics it assumes density 2.
     */
    private int dpToPx(int dp) {
        if (getResources() == null || getResources().getDisplayMetrics() == null) {
            return dp * 2;
        }
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private String getColorFromDatabase(Context context, int appId) {
        String[] result = new String[] { null }; // Use array to avoid effectively final issue

        // Inicia o Thread para carregar a cor no banco de dados
        Thread thread = new Thread(() -> loadColor(context, appId, result));
        thread.start();

        try {
            thread.join(); // Espere que o thread termine
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0] != null ? result[0] : "#1B576B87"; // Retorna a cor ou o padrão
    }

    public FrameLayout(@NonNull final Context context) {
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

    private void init(@Nullable final Context context) {
        if (context == null) {
            return;
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        try {
            final StateListDrawable background = new StateListDrawable();
            final GradientDrawable focusedDrawable = createDrawable(borderColorFocus, context);
            final GradientDrawable defaultDrawable = createDrawable(borderColorDefault, context);

            // StateListDrawable uses the first entry whose states all match. Focused, selected and
            // pressed therefore all show the white border, and the empty set, which matches any
            // state, must stay last as the catch-all.
            background.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            background.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            background.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            background.addState(new int[]{}, defaultDrawable);

            setBackground(background);
        } catch (Exception e) {
            // Mantém o fundo atual se o drawable não puder ser criado.
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chama o manipulador de clique específico para este FrameLayout.
                AppActionHelper.handleAppClick(
                        context,
                        appid,
                        pacote,
                        version
                );
            }
        });
    }

    private void loadColor(Context context, int appId, String[] result) {
        AppDatabase db = AppDatabase.getInstance(context);

        String color = db.appDao().getColorByAppId(appId);
        // Package and version are only loaded here, as a side effect of the colour lookup. The
        // click listener reads these fields when the click happens, so it gets whatever the last
        // call stored.
        this.pacote = db.appDao().getPackageByAppId(appId);
        version = db.appDao().getVersionByAppId(appId);

        // Tratamento de nulos e espaços
        if (color != null && !color.trim().isEmpty()) {
            result[0] = color.trim(); // Retorna a cor encontrada, limpa
        } else {
            result[0] = "#1B576B87"; // Se nulo ou vazio, define o fallback padrão
        }
    }
}
