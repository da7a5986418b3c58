/*
 * Feeds a RecyclerView with images loaded by Glide from a list of URL strings, one image per
 * position. With two or more URLs the adapter reports Integer.MAX_VALUE positions, and binding
 * maps each position back onto the list with a modulo, so scrolling appears to wrap around
 * endlessly. A single URL yields one position and an empty list none.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.selreno.mlauncher.R;

import java.util.List;

public final class BannerAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

    public final List<String> items;
    /**
     * Built once in the constructor and shared by every bind. It caches both source and
     * transformed images on disk and center-crops them to the thumbnail's bounds.
     */
    public final RequestOptions requestOptions;

    public BannerAdapter(List<String> items) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(new ColorDrawable(Color.BLACK))
                .error(new ColorDrawable(Color.DKGRAY));
        requestOptions = options.transform(new CenterCrop());
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero positions, so RecyclerView never asks to bind it.
        if (items.isEmpty()) {
            return 0;
        } else if (items.size() > 1) {
            return Integer.MAX_VALUE; // Simular loop
        } else {
            return items.size(); // Um item se não houver mais
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        if (items.isEmpty()) return;

        // Example: with 3 URLs, position 7 gives 7 % 3 = 1, the second URL. With one URL every
        // position maps to index 0.
        String currentItemUrl = items.get(position % items.size()); // Usar módulo para loop

        // Obtém o gerenciador de requisições do Glide a partir da View
        View itemView = holder.itemView;
        RequestManager requestManager = Glide.with(itemView);

        // This is a 10 millisecond cross-fade from the placeholder to the loaded image. The
        // placeholder and error set further down the chain come after requestOptions is applied,
        // so they take precedence over its colour drawables.
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(10);

        // Usar Glide para carregar a imagem em cache
        requestManager
                .load(currentItemUrl)
                .apply(requestOptions) // Aplicar opções
                .placeholder(R.drawable.banner_placeholder)
                .error(R.drawable.banner_placeholder)
                .transition(transitionOptions)
                .into(holder.thumbnail);
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumb, parent, false);
        return new ThumbViewHolder(view);
    }
}
