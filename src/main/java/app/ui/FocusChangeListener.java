/*
 * Reacts to focus changes on cards and app entries: type 0 treats the target as a CardViewHolder,
 * type 1 as a SelectableAppHolder, and any other type does nothing. Both branches scale the
 * focused view up to 1.1 over 140 ms and back to 1.0 when focus leaves. They then debounce a
 * LogoLoadTask on the holder's main-thread handler. Nothing happens while the holder has no item.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import app.selection.ItemFocusListener;
import app.selection.SelectableAppHolder;
import app.tasks.LogoLoadTask;
import app.update.AppItem;

// Classe para gerenciar a mudança de foco e animações
public final class FocusChangeListener implements View.OnFocusChangeListener {
    // Seleciona qual tipo de alvo recebe o tratamento de foco
    public final int type;
    public final Object target;

    public FocusChangeListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (type) {
            case 0:
                CardViewHolder cardHolder = (CardViewHolder) this.target;
                Handler cardHandler = cardHolder.handler;
                AppItem cardItem = cardHolder.boundItem;
                if (cardItem == null) return;

                // Cancelling first lets the new animation start from wherever the previous one
                // stopped instead of competing with it.
                v.animate().cancel();
                float targetScale1 = hasFocus ? 1.1f : 1.0f;
                v.animate()
                        .scaleX(targetScale1)
                        .scaleY(targetScale1)
                        .setDuration(140)
                        .start();

                // Any task still pending is dropped on every change, so a delayed load runs only
                // if the view stays focused for 150 ms. Example: focus passing over a card within
                // 100 ms removes its task before it fires.
                if (cardHolder.pendingRunnable != null) {
                    cardHandler.removeCallbacks(cardHolder.pendingRunnable);
                    cardHolder.pendingRunnable = null;
                }
                if (hasFocus) {
                    LogoLoadTask task = new LogoLoadTask(1, cardHolder, cardItem);
                    cardHolder.pendingRunnable = task;
                    cardHandler.postDelayed(task, 150);
                }
                break;
            case 1:
                SelectableAppHolder holder = (SelectableAppHolder) this.target;
                Handler handler = holder.handler;
                AppItem item = holder.item;

                if (item == null) return;

                v.animate().cancel();
                float scale = hasFocus ? 1.1f : 1.0f;
                // Type 1 also lifts the focused view by 10 pixels.
                float translationY = hasFocus ? -10f : 0f;
                v.animate()
                        .translationY(translationY)
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(140)
                        .start();

                if (holder.pendingRunnable != null) {
                    handler.removeCallbacks(holder.pendingRunnable);
                    holder.pendingRunnable = null;
                }

                if (hasFocus) {
                    LogoLoadTask focusRunnable = new LogoLoadTask(9, holder, item);
                    holder.pendingRunnable = focusRunnable;
                    handler.postDelayed(focusRunnable, 150);
                } else {
                    ItemFocusListener focusListener = holder.adapter.listener;
                    if(focusListener != null){
                        focusListener.onItemFocused(item, false);
                    }
                }
                break;
        }
    }
}
