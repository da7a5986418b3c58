/*
 * Holds the views of one selectable_app_item row and wires its card to click and focus handlers
 * once, at creation. The holder passes itself so those handlers can read the item set on each
 * bind. A main-looper Handler and a pendingRunnable slot let a LogoLoadTask be queued per row, and
 * SelectableAppAdapter removes that task and resets the card when the row is recycled.
 */
package app.selection;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ClickHandler;
import app.tasks.LogoLoadTask;
import app.ui.FocusChangeListener;
import app.update.AppItem;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.custom.GlassCardView;

public final class SelectableAppHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView icon;
    public final ImageView badgeIcon;
    public final GlassCardView card;
    public final SelectableAppAdapter adapter;
    /**
     * Reassigned on each bind, and null when the list holds a null entry.
     */
    public AppItem item;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public LogoLoadTask pendingRunnable;

    public SelectableAppHolder(@NonNull View view, SelectableAppAdapter adapter) {
        super(view);
        this.adapter = adapter;

        label = view.findViewById(R.id.label);
        icon = view.findViewById(R.id.icon);
        badgeIcon = view.findViewById(R.id.badge);
        card = view.findViewById(R.id.card);

        card.setOnClickListener(new ClickHandler(1, this));

        card.setOnFocusChangeListener(
                new FocusChangeListener(1, this)
        );
    }

}
