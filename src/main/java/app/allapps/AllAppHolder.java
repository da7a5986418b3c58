/*
 * Caches the label and icon views of an app_item row so AllAppsAdapter can fill them on each bind
 * without searching the layout again.
 */
package app.allapps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

public final class AllAppHolder extends RecyclerView.ViewHolder{
    public final TextView label;
    public final ImageView icon;
    public AllAppHolder(@NonNull View view) {
        super(view);
        label = view.findViewById(R.id.label);
        icon = view.findViewById(R.id.icon);
    }
}
