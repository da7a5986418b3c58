/*
 * In mode 0, the Runnable sets the level of the layer with id progress inside a LinearLayout's
 * LayerDrawable background, which updates a progress fill. Other modes do nothing.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.LinearLayout;

import com.selreno.mlauncher.R;


public final class DeferredAction implements Runnable {
    private final int mode;
    private final Object target;
    private final int level;

    public DeferredAction(Object target, int level, int mode) {
        this.mode = mode;
        this.target = target;
        this.level = level;
    }

    public final void run() {
        switch (mode) {
            case 0:
                // The cast throws if the background is not a LayerDrawable, while a missing
                // progress layer is simply skipped.
                Drawable drawable = ((LayerDrawable) ((LinearLayout) target).getBackground()).findDrawableByLayerId(R.id.progress);
                if (drawable != null) {
                    drawable.setLevel(level);
                    return;
                }
                return;
        }
    }
}
