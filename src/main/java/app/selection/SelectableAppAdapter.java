/*
 * Binds a list of AppItem entries to selectable_app_item rows, each wrapping a GlassCardView whose
 * click and focus handling live in SelectableAppHolder. Binding writes the current AppItem into
 * the holder so those handlers act on it, hides the badge, and sets or clears the icon. Recycling
 * undoes the holder state so a reused row starts plain. Stable ids come from package-name hashes,
 * which lets RecyclerView match rows across data changes.
 */
package app.selection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.update.AppItem;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

public final class SelectableAppAdapter extends RecyclerView.Adapter<SelectableAppHolder> {
    public final Context context;
    public final List<AppItem> apps;
    public final ItemFocusListener listener;
    public final PackageManager packageManager;

    public SelectableAppAdapter(List<AppItem> apps,
                                Context context,
                                ItemFocusListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.apps = apps != null ? apps : new ArrayList<>();
        // Keeping the application context means the adapter holds no reference to the Activity
        // that created it.
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        AppItem item = apps.get(position);
        String pkg = item != null ? item.packageName : "";
        // A null item hashes the empty string and gets id 0, while an item with a null packageName
        // gets NO_ID.
        return pkg != null ? pkg.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableAppHolder holder, int position) {
        AppItem app = apps.get(position);
        holder.item = app;
        holder.label.setText(app != null ? app.label : "");

        // The badge is hidden on every bind, so this adapter never shows the selection mark
        // itself.
        holder.badgeIcon.setVisibility(View.GONE);

        if (app != null && app.icon != null) {
            holder.icon.setImageDrawable(app.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public SelectableAppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selectable_app_item, parent, false);
        return new SelectableAppHolder(view,this);
    }

    @Override
    public void onViewRecycled(@NonNull SelectableAppHolder holder) {
        super.onViewRecycled(holder);
        // Removing the queued task stops it from running against a holder that now shows another
        // app.
        if (holder.pendingRunnable != null) {
            holder.handler.removeCallbacks(holder.pendingRunnable);
            holder.pendingRunnable = null;
        }
        // Cancelling the animation and resetting scale and translation keeps a recycled card from
        // carrying a focused enlargement into its new position.
        holder.card.animate().cancel();
        holder.card.setScaleX(1.0f);
        holder.card.setScaleY(1.0f);
        holder.card.setTranslationY(0f);
        holder.icon.setImageDrawable(null);
        holder.badgeIcon.setVisibility(View.GONE);
    }
}
