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

    public FocusChangeListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int i = type;
        switch(i){
            case 0:
                // A card with no bound item ignores focus changes, so it neither scales nor
                // schedules work.
                CardViewHolder holder = (CardViewHolder) this.target;
                CardViewHolder holder3 = holder;
                Handler handler2 = holder3.handler;
                AppItem item2 = holder3.boundItem;
                if (item2 == null) return;

                // Cancelling first lets the new scale start from the current value instead of
                // finishing the old animation.
                v.animate().cancel();
                float targetScale1 = hasFocus ? 1.1f : 1.0f;
                v.animate()
                        .scaleX(targetScale1)
                        .scaleY(targetScale1)
                        .setDuration(140)
                        .start();

                // Any focus change drops the earlier task, so only the latest focus can run one.
                if (holder3.pendingRunnable != null) {
                    handler2.removeCallbacks(holder3.pendingRunnable);
                    holder3.pendingRunnable = null;
                }
                // The 150 ms delay means a card passed over quickly never starts its task.
                if (hasFocus) {
                    LogoLoadTask task = new LogoLoadTask(1, holder3, item2);
                    holder3.pendingRunnable = task;
                    handler2.postDelayed(task, 150);
                }
                break;
            case 1:
                SelectableAppHolder holder2 = (SelectableAppHolder) this.target;
                SelectableAppHolder holder4 = holder2;
                Handler handler = holder4.handler;
                AppItem item = holder4.item;

                if (item == null) return;

                v.animate().cancel();
                float scale = hasFocus ? 1.1f : 1.0f;
                // Translation is in pixels, so the focused card rises 10 px while growing to 1.1.
                float translationY = hasFocus ? -10f : 0f;
                v.animate()
                        .translationY(translationY)
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(140)
                        .start();

                if (holder4.pendingAnimation != null) {
                    handler.removeCallbacks(holder4.pendingAnimation);
                    holder4.pendingAnimation = null;
                }

                if (hasFocus) {
                    LogoLoadTask focusRunnable = new LogoLoadTask(9, holder4, item);
                    holder4.pendingAnimation = focusRunnable;
                    handler.postDelayed(focusRunnable, 150);
                } else {
                    ItemFocusListener focusListener = holder4.adapter.listener;
                    if(focusListener != null){
                        focusListener.onItemFocused(item, false);
                    }
                }
                break;
        }
    }
}
