/*
 * Holds the views of one channel card, plus the per-card state that ChannelAdapter and
 * FocusChangeListener share. That state is the item last bound and a delayed LogoLoadTask, posted
 * on a main-thread Handler when the card gains focus. Focus changes on the card go through
 * FocusChangeListener's type 0 branch.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.custom.GlassCardView;

import app.launcher.AppKeyListener;
import app.tasks.LogoLoadTask;
import app.update.AppItem;

//
// VIEWHOLDER
//
public final class CardViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final ShapeableImageView logoView;
    public final ImageView thumbView;
    public final GlassCardView cardView;
    public final LottieAnimationView animationView;

    public AppItem boundItem;
    /**
     * Set when a focus task is posted and cleared by whichever code removes it, so both the focus
     * listener and onViewRecycled can cancel the same task.
     */
    public LogoLoadTask pendingRunnable;

    public final ChannelAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CardViewHolder(@NonNull View itemView, ChannelAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.item_title);
        this.logoView = itemView.findViewById(R.id.appLogo);
        this.thumbView = itemView.findViewById(R.id.thumbView);
        this.cardView = itemView.findViewById(R.id.cardView);
        this.animationView = itemView.findViewById(R.id.live_animation);

        cardView.setOnKeyListener(new AppKeyListener(2, this));
        cardView.setOnFocusChangeListener(new FocusChangeListener(0, this));
    }
}
