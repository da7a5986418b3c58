/*
 * Binds app items to channel cards, each showing the item's label and a logo taken from a remote
 * URL, from the item's own icon or from a default drawable. Stable ids derived from the package
 * name keep holders tied to the same app across data changes. Recycling undoes what binding and
 * focus handling leave behind: pending logo tasks, focus scaling, the live animation and Glide
 * requests.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.update.AppConfig;
import app.update.AppItem;

//
// ADAPTER
//
public final class ChannelAdapter extends RecyclerView.Adapter<CardViewHolder> {

    public final List<AppItem> items;
    public final Context context;
    public final PackageManager packageManager;
    public final boolean isBlocked;
    public final ItemClickCallback listener;
    public final ItemCallback callback;
    public final HashMap<String, String> versionCache = new HashMap<>();

    public ChannelAdapter(List<AppItem> items, AppCompatActivity cx, ItemClickCallback listener, ItemCallback callback) {
        // A null list becomes an empty one, so counting and binding never meet null.
        this.items = items != null ? items : new ArrayList<>();
        this.context = cx.getApplicationContext();
        this.packageManager = context.getPackageManager();
        // If AppConfig.isUnpaid is true, status is forced to ACTIVE and the block flag to false,
        // so isBlocked is false. Otherwise both values come from the private ClienteSetup
        // preferences. Example: block "true" with status "ACTIVE" gives false, and with any other
        // status gives true.
        String status = AppConfig.isUnpaid(context) ? "ACTIVE" : context.getSharedPreferences("ClienteSetup", 0).getString("status", "");
        this.isBlocked = (AppConfig.isUnpaid(context) ? "false" : context.getSharedPreferences("ClienteSetup", 0).getString("block", "")).equals("true") && !status.equals("ACTIVE");
        this.listener = listener;
        this.callback = callback;
        // Habilitar IDs estáveis é bom para performance
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view, this);
    }

    @Override
    public void onViewRecycled(@NonNull CardViewHolder holder) {
        super.onViewRecycled(holder);

        // Drops a logo task still waiting on the handler, so it cannot run against a holder that
        // is about to show another item.
        if (holder.pendingRunnable != null) {
            holder.handler.removeCallbacks(holder.pendingRunnable);
            holder.pendingRunnable = null;
        }

        // Reset estado visual para evitar artefatos de foco antigo
        holder.cardView.animate().cancel();
        // Focus handling may leave the card scaled to 1.1 or still animating. The animation is
        // cancelled first so it cannot overwrite this reset.
        holder.cardView.setScaleX(1.0f);
        holder.cardView.setScaleY(1.0f);

        // Esconder Lottie
        holder.animationView.cancelAnimation(); // Para a animação
        holder.animationView.setVisibility(View.GONE);

        // Limpa Glide resources para este holder
        try { Glide.with(context).clear(holder.logoView); } catch (Throwable ignore) { }
        holder.logoView.setImageDrawable(null);
    }

    /**
     * Returns -1 for a null package name, and otherwise the name's hashCode widened to long.
     */
    private long viewIdFor(@Nullable String packageName) {
        if (packageName == null) {
            return -1;
        }
        return packageName.hashCode();
    }

    @Override
    public long getItemId(int position) {
        AppItem item = items.get(position);
        return viewIdFor(item != null ? item.packageName : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder h, int pos) {
        AppItem item = items.get(pos);
        final Context ctx = h.adapter.context;
        final LottieAnimationView anim = h.animationView;
        final AppCompatImageView img = h.logoView;

        // Atualiza o item associado ao holder
        h.boundItem = item;
        h.titleView.setText(item != null ? item.label : "");

        // Holders are reused, so the animation and thumbnail are hidden on every bind before the
        // item decides what to show.
        anim.cancelAnimation();
        anim.setVisibility(View.GONE);
        h.thumbView.setVisibility(View.GONE);

        if (item == null) {
            img.setImageDrawable(null);
            return;
        }

        boolean isAtivado = item.installed;
        Drawable iconDrawable = item.icon;
        String logoUrl = item.logoUrl;

        // A non-empty logo URL loads through Glide, falling back on error to the item's icon or
        // the default drawable, and plays the live animation when the item is not installed.
        // Without a URL, only an installed item with an icon shows that icon.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            if (!isAtivado) {
                anim.setVisibility(View.VISIBLE);
                anim.playAnimation();
            }
            Glide.with(ctx).load(logoUrl)
                    .placeholder(R.drawable.type)
                    .error(iconDrawable != null ? iconDrawable : ctx.getDrawable(R.drawable.type))
                    .into(img);
        } else if (isAtivado && iconDrawable != null) {
            // Clearing first stops a Glide load from an earlier binding from replacing the icon
            // set directly below.
            try { Glide.with(ctx).clear(img); } catch (Throwable ignore) { }
            img.setImageDrawable(iconDrawable);
        } else {
            try { Glide.with(ctx).clear(img); } catch (Throwable ignore) { }
            img.setImageResource(R.drawable.type); // Placeholder
        }
    }
}
