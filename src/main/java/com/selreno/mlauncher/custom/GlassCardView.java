/*
 * Rounded frosted panel that blurs what lies behind it and changes its look with focus. The
 * constructor converts sizes to pixels and draws the resting border and overlay.
 * onAttachedToWindow finds the host Activity, passes its content view to attachBlur, gives the
 * returned helper the window background and radius, and sets blurApplied. onDetachedFromWindow
 * clears the flag so the next attach sets the blur up again. onFocusChanged switches the overlay
 * and border colors together.
 */
package com.selreno.mlauncher.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blur.BlurBaseView;
import blur.BlurHelper;

public class GlassCardView extends BlurBaseView {

    /**
     * Stops the blur from being set up twice during one attachment; a detach clears it.
     */
    public boolean blurApplied = false;
    public final float blurRadius = 18f;

    /**
     * Colors are ARGB ints, with alpha in the top byte.
     */
    public final int unfocusedColor = 0x18FFFFFF;
    public final int focusedColor   = 0x660088FF;

    public final int strokeColor    = 0x44FFFFFF; // Borda suave
    public final int focusedStrokeColor = 0xFF0088FF; // Azul foco

    public final int strokeWidth;
    public final float cornerRadius;

    public GlassCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 18dp converted to pixels; at density 2.0 this is 36px.
        cornerRadius = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

        // The cast truncates: at density 1.5 the 1dp stroke works out to 1.5 and becomes 1px.
        strokeWidth = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        applyBorder(false);
        setOverlayColor(unfocusedColor);
    }
    /**
     * Builds a new transparent rounded rectangle whose only visible part is the stroke. The view
     * is then clipped to that outline, so the blur and overlay stay inside the rounded corners.
     */
    public final void applyBorder(boolean hasFocus) {
        android.graphics.drawable.GradientDrawable border = new android.graphics.drawable.GradientDrawable();
        border.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        border.setCornerRadius(cornerRadius);
        border.setColor(Color.TRANSPARENT);
        int borderCol = hasFocus ? focusedStrokeColor : strokeColor;
        border.setStroke(strokeWidth, borderCol);
        setBackground(border);

        setClipToOutline(true);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (blurApplied) return;

        // Localiza a Activity (para pegar o root content)
        Context ctx = getContext();
        Activity activity = null;
        // The view's context may be a wrapper around the Activity. The chain of base contexts is
        // walked until an Activity turns up or the chain ends.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        // With no Activity, the method returns while blurApplied is still false, so a later attach
        // tries again.
        if (activity == null) return;

        ViewGroup contentView = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (contentView == null) return;

        // Usa fundo real da janela como fundo visual
        Drawable rootBackground = activity.getWindow().getDecorView().getBackground();

        BlurHelper helper = attachBlur(contentView);
        helper.background = rootBackground;
        helper.radius = blurRadius;

        // Puts back the resting overlay once the blur is in place.
        setOverlayColor(unfocusedColor);
        blurApplied = true;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blurApplied = false;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The overlay and border change in the same call, so they always show the same focus
        // state.
        setOverlayColor(gainFocus ? focusedColor : unfocusedColor);
        applyBorder(gainFocus);
    }
}
