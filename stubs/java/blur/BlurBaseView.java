// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for a blur-view library's base view. It renders the part of
// the attached root that lies behind it into a small bitmap, box-blurs it, scales it back up with
// filtering and covers it with the overlay colour; children and the view background come on top.
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurBaseView extends FrameLayout {
    /** True while any blur view is rendering its root; blur views then draw nothing. */
    private static boolean capturing;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    private final int[] rootLoc = new int[2], selfLoc = new int[2];
    private final Picture picture = new Picture();
    private ViewGroup root;
    /** Redraws us when anything under the root changed, so the blur follows what lies behind. */
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        if (root != null && root.isDirty()) {
            invalidate();
        }
        return true;
    };
    private ViewTreeObserver observer;
    private BlurHelper helper;
    private int overlayColor;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private int[] pixels, scratch;

    public BlurBaseView(Context context) {
        this(context, null);
    }

    public BlurBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public BlurHelper attachBlur(ViewGroup root) {
        detachBlur();
        this.root = root;
        this.helper = new BlurHelper();
        observer = root.getViewTreeObserver();
        observer.addOnPreDrawListener(preDraw);
        invalidate();
        return helper;
    }

    private void detachBlur() {
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDraw);
        }
        observer = null;
        root = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        detachBlur();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return; // inside a blur view's capture of the root: leave ourselves out
        }
        int w = getWidth();
        int h = getHeight();
        if (root != null && helper != null && w > 0 && h > 0 && root.getWidth() > 0 && root.getHeight() > 0) {
            float scale = 1f / (6f + Math.max(0f, helper.radius) / 6f); // radius 12 -> 1/8
            int bw = Math.max(1, (int) Math.ceil(w * scale));
            int bh = Math.max(1, (int) Math.ceil(h * scale));
            if (bitmap == null || bitmap.getWidth() != bw || bitmap.getHeight() != bh) {
                bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
                pixels = new int[bw * bh];
                scratch = new int[bw * bh];
            }
            if (capture(w, h, bw, bh)) {
                dst.set(0, 0, w, h);
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        }
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        super.draw(canvas);
    }

    private boolean capture(int w, int h, int bw, int bh) {
        root.getLocationInWindow(rootLoc);
        getLocationInWindow(selfLoc);
        capturing = true;
        try {
            // Recorded as a Picture so that hardware bitmaps (e.g. from image loaders) can be replayed.
            Canvas c = picture.beginRecording(bw, bh);
            c.scale(bw / (float) w, bh / (float) h);
            c.translate(rootLoc[0] - selfLoc[0], rootLoc[1] - selfLoc[1]);
            if (helper.background != null) {
                Rect old = helper.background.copyBounds();
                helper.background.setBounds(0, 0, root.getWidth(), root.getHeight());
                helper.background.draw(c);
                helper.background.setBounds(old);
            }
            root.draw(c);
            picture.endRecording();
            bitmap.eraseColor(0);
            if (Build.VERSION.SDK_INT >= 28 && picture.requiresHardwareAcceleration()) {
                Bitmap copy = Bitmap.createBitmap(picture, bw, bh, Bitmap.Config.ARGB_8888);
                bitmapCanvas.drawBitmap(copy, 0, 0, null);
                copy.recycle();
            } else {
                picture.draw(bitmapCanvas);
            }
        } catch (RuntimeException e) {
            return false; // nothing usable this frame: show the overlay only
        } finally {
            capturing = false;
            picture.endRecording(); // no-op when already ended; needed after a failure
        }
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
        boxPass(pixels, scratch, bw, bh, 1, bw); // horizontal
        boxPass(scratch, pixels, bh, bw, bw, 1); // vertical
        bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
        return true;
    }

    /** Box blur of radius 2 along `lines` lines of length `len` (element step, line stride). */
    private static void boxPass(int[] in, int[] out, int len, int lines, int step, int stride) {
        final int r = 2;
        final int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int c = in[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
