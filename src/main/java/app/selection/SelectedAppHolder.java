/*
 * Caches the label and icon views of an app_item row for SelectedAppAdapter. The badge in the same
 * layout is looked up by the adapter and the click listener instead.
 */
package app.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

public final class SelectedAppHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView icon;

    public SelectedAppHolder(@NonNull View view) {
        super(view);

        label = view.findViewById(R.id.label);
        icon = view.findViewById(R.id.icon);
    }
}
