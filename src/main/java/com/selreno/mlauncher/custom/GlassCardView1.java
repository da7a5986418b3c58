/*
 * Rounded panel that blurs the Activity's content behind it, with an overlay tint and border that
 * depend on focus. Construction fixes the sizes in pixels and sets the resting look. Attaching to
 * a window locates the Activity, gives attachBlur's helper the window background and the 8 radius,
 * and sets blurApplied. Further attach calls then do nothing until a detach clears the flag. A
 * focus change swaps both the overlay and the border color.
 */
package com.selreno.mlauncher.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blur.BlurBaseView;
import blur.BlurHelper;

/**
 * Same glass panel as GlassCardView, with a lighter blur and a fainter resting overlay.
 */
public class GlassCardView1 extends BlurBaseView {

  /**
   * Marks that the blur already exists for the current attachment.
   */
  public boolean blurApplied = false;
  /**
   * Less than GlassCardView's 18, so content behind shows through more clearly.
   */
  public final float blurRadius = 8f;

  public final int unfocusedColor = 0x0AFFFFFF;
  public final int focusedColor   = 0x660088FF;

  public final int strokeColor = 0x44FFFFFF; // Borda suave
  public final int focusedStrokeColor = 0xFF0088FF; // Azul foco

  public final int strokeWidth;
  public final float cornerRadius;

  public GlassCardView1(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // 18dp corner radius; at density 3.0 this is 54px.
    cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());

    // Truncated to int, so at density 2.625 the stroke is 2px.
    strokeWidth = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1,
        getResources().getDisplayMetrics());

    applyBorder(false);
    setOverlayColor(unfocusedColor);
  }

  /**
   * A new drawable is built on every call, so the stroke color follows hasFocus. Clipping to the
   * outline keeps the blurred content inside the corners.
   */
  public final void applyBorder(boolean hasFocus) {
    android.graphics.drawable.GradientDrawable border = new android.graphics.drawable.GradientDrawable();
    border.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
    border.setCornerRadius(cornerRadius);
    border.setColor(android.graphics.Color.TRANSPARENT); // Remove fundo interno
    int borderCol = hasFocus ? focusedStrokeColor : strokeColor;
    border.setStroke(strokeWidth, borderCol);
    setBackground(border);

    setClipToOutline(true);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (blurApplied) return;

    Context c = getContext();
    Activity activity = null;
    // Unwraps ContextWrapper layers until the Activity is reached, or gives up when the context is
    // not a wrapper.
    while (c instanceof ContextWrapper) {
      if (c instanceof Activity) {
        activity = (Activity) c;
        break;
      }
      c = ((ContextWrapper) c).getBaseContext();
    }
    // Without an Activity, for example with an application context, no blur is set up and the flag
    // stays false.
    if (activity == null) return;

    ViewGroup contentView = activity.getWindow().getDecorView()
        .findViewById(android.R.id.content);
    if (contentView == null) return;

    // The decor view's background is passed to the helper as is; it can be null when the window
    // has none.
    Drawable rootBackground = activity.getWindow().getDecorView().getBackground();

    BlurHelper helper = attachBlur(contentView);
    helper.background = rootBackground;
    helper.radius = blurRadius;

    setOverlayColor(unfocusedColor);
    blurApplied = true;
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clearing the flag lets a reattached view build its blur again.
    blurApplied = false;
  }

  @Override
  public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    setOverlayColor(gainFocus ? focusedColor : unfocusedColor);
    applyBorder(gainFocus);
  }

}
