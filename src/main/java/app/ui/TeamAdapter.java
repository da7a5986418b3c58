/*
 * Shows a list of API data items as team cards, each with an icon loaded through Glide, a name,
 * and a click listener that downloads from the item's bTeam URL. Both fields are public and are
 * not set here. A null items list simply yields no cards, but activity must be assigned before any
 * card is clicked.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.LojaActivity;
import com.selreno.mlauncher.response.config.ApiResponse;

import java.util.List;

public final class TeamAdapter extends RecyclerView.Adapter<TeamViewHolder> {


    public LojaActivity activity;

    public List<ApiResponse.DataItem> items;



    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, int pos) {
        if (holder != null) {
            ImageView icon = holder.icon;
            ApiResponse.DataItem data = items.get(pos);

            if (data != null) {

                // Position 0 asks for focus each time it is bound, so the list starts with its
                // first card selected.
                if (pos == 0) {
                    holder.itemView.requestFocus();
                }

                Glide.with(icon.getContext())
                        .load(data.getAicon())
                        .placeholder(R.drawable.channel_svgrepo_com)
                        .error(android.R.drawable.stat_notify_error)
                        .into(icon);


                String aTeamName = data.getAteam();
                holder.teamName.setText(aTeamName != null ? aTeamName : "Nome não disponível");

                String bTeam = data.getBteam();

                // A fresh listener is attached on each bind, so a reused card always downloads the
                // URL of the item it currently shows.
                holder.container.setOnClickListener(new DownloadClickListener(this, bTeam));
            }
        }
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_card, parent, false);

        if (view == null) {
            // Trate o caso em que o layout não está disponível
            return new TeamViewHolder(new View(parent.getContext())); // Retorne uma instância vazia em vez de null
        } else {
            return new TeamViewHolder(view);
        }
    }
}
