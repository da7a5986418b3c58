/*
 * Animates a view when its focus changes. On gaining focus the view rises 10 pixels and grows to
 * 110% over 200 ms, and on losing focus it returns to its rest position and scale over the same
 * time. The mode field only picks a switch branch: 0 takes the first case and any other value
 * takes the default. Both branches run the same animation.
 */
package app.allapps;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final int mode; // 0: All Apps, 1: Selected Apps

    public FocusScaleListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: // All Apps
                if (hasFocus) {
                    // Starting a new animate() on the same view replaces a still-running animation
                    // of these properties, so a quick focus change reverses from the current
                    // values rather than jumping.
                    v.animate()
                            .translationY(-10f)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(200)
                            .start();
                } else {
                    v.animate()
                            .translationY(0f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();
                }
                break;

            default: // Selected Apps
                if (hasFocus) {
                    v.animate()
                            .translationY(-10f)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(200)
                            .start();
                } else {
                    v.animate()
                            .translationY(0f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();
                }
                break;
        }
    }
}
