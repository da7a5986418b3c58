package app.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

import app.download.DownloadListener;
import app.input.FocusState;

public final class ListenerAdapter implements OnProgressListener, Interpolator, InputConnectionCompat.OnCommitContentListener, AccessibilityManagerCompat.TouchExplorationStateChangeListener {
    public final Object target;

    public ListenerAdapter(Object target) {
        this.target = target;
    }

    public final float getInterpolation(float input) {
        return Transition.d((String)this.target, input);
    }

    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View)this.target, inputContentInfo, flags, opts);
    }

    public final void onProgress(Progress progress) {
        ((DownloadListener) this.target).onProgress(progress.currentBytes, progress.totalBytes);
    }

    public final void onTouchExplorationStateChanged(boolean z) {
        FocusState focusState = (FocusState) this.target;
        TextView textView = focusState.textView;
        if (textView != null) {
            if (textView.getInputType() != 0) {
                return;
            }
            ViewCompat.setImportantForAccessibility(focusState.iconView, z ? 2 : 1);
        }
    }
}
