/*
 * Looks up the icon, name text and clickable container of a team card once, when the holder is
 * created, so TeamAdapter can bind each item without repeated view searches.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

public final class TeamViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView teamName;
    public final RelativeLayout container;

    public TeamViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iconImage);
        teamName = itemView.findViewById(R.id.desc);
        container = itemView.findViewById(R.id.container);
    }
}
