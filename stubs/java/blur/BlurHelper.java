// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for a blur-view library's helper (settings of one blur).
package blur;

import android.graphics.drawable.Drawable;

public class BlurHelper {
    /** Drawn first, under the captured root content (e.g. the window background); may be null. */
    public Drawable background;
    /** Blur strength in pixels; larger values downscale a little more. */
    public float radius = 16f;
}
