package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import app.fonts.FontLoadCallback;
import app.text.TextState;
import app.text.TextStateListener;

/**
 * Refreshes chip text after an asynchronous font load.
 */
public final class ChipCallback extends FontLoadCallback {
    public final int kind;
    public final Object target;

    // kind 0: target is a Chip; any other kind: target is a TextState
    public ChipCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void resetState(int unusedErrorCode) {}

    @Override
    public void onFontLoadFailed(int errorCode) {
        // A failed load does nothing for a Chip. For a TextState it marks the text for re-measure
        // and redraws the drawable if it is still reachable.
        switch (this.kind) {
            case 0:
                break;
            default: {
                TextState state = (TextState) this.target;
                state.dirty = true;
                // The listener reference can come back null, so the drawable is only touched when
                // present.
                TextStateListener drawable = state.listenerRef.get();
                if (drawable != null) {
                    ChipContentDrawable chipDrawable = (ChipContentDrawable) drawable;
                    chipDrawable.refreshSize();
                    chipDrawable.invalidateSelf();
                }
                break;
            }
        }
    }

    @Override
    public void onFontLoaded(Typeface tf, boolean fontAvailable) {
        switch (this.kind) {
            case 0: {
                Chip chip = (Chip) this.target;
                ChipContentDrawable chipDrawable = chip.b_2;
                // Setting the text again makes the chip re-measure with the loaded typeface.
                chip.setText(chipDrawable.useDrawableText ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            }
            default: {
                // A TextState is only refreshed when the font is not available.
                if (!fontAvailable) {
                    TextState state = (TextState) this.target;
                    state.dirty = true;
                    TextStateListener drawable = state.listenerRef.get();
                    if (drawable != null) {
                        ChipContentDrawable chipDrawable = (ChipContentDrawable) drawable;
                        chipDrawable.refreshSize();
                        chipDrawable.invalidateSelf();
                    }
                }
                break;
            }
        }
    }
}
