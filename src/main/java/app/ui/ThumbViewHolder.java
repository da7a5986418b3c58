/*
 * Caches the thumbnail ImageView of a banner item so BannerAdapter can load each URL into it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

public final class ThumbViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;


    public ThumbViewHolder(@NonNull View itemView) {
        super(itemView);

        thumbnail = itemView.findViewById(R.id.thumbnail);
    }
}
