package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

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
        int i = this.mode;
        int i2 = this.level;
        Object obj = this.target;
        switch (i) {
            case 0:
                Drawable drawable = ((LayerDrawable) ((LinearLayout) obj).getBackground()).findDrawableByLayerId(2131296717);
                if (drawable != null) {
                    drawable.setLevel(i2);
                    return;
                }
                return;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) obj, i2);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.c(view, i2, false);
                    return;
                }
                return;
        }
    }
}
