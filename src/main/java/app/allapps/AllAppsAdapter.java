/*
 * Binds a list of AppItem entries to rows inflated from app_item, and each row shows a label and
 * an icon. The public items and allApps fields must both be assigned before the adapter is
 * attached, because the item count reads items and inflation uses allApps as the Context. Every
 * bind also installs a key listener that launches the app and a focus listener that scales the
 * row. These replace whatever listeners a recycled row carried.
 */
package app.allapps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.PostedTask;
import app.update.AppItem;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.utils.Allapps.AllApp;

import java.util.ArrayList;

public final class AllAppsAdapter extends RecyclerView.Adapter<AllAppHolder> {
    public ArrayList<AppItem> items;
    public AllApp allApps;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AllAppHolder holder, int i) {
        AppItem app = items.get(i);

        holder.label.setText(app.label);
        holder.icon.setImageDrawable(app.icon);

        // Deferred action for the first item
        if (i == 0) {
            holder.itemView.post(new PostedTask(7,holder));
        }

        // Key listener for enter/select
        holder.itemView.setOnKeyListener(new LaunchAppKeyListener(this, app));

        // Focus animation
        holder.itemView.setOnFocusChangeListener(new FocusScaleListener(0));
    }

    @NonNull
    @Override
    public AllAppHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // allApps serves as the Context for inflation, and attachToRoot is false because
        // RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(allApps).inflate(R.layout.app_item, viewGroup, false);
        return new AllAppHolder(view);
    }
}
