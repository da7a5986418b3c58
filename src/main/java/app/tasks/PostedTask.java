package app.tasks;

import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.activity.fragment.MenuAppDialog;

// mode 7 and 8: focus the first grid item (AllApp, SelectedApp); mode 10: MenuAppDialog's first app
public final class PostedTask implements Runnable {
    private final int mode;
    private final Object target;

    public PostedTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        if (mode == 10) {
            MenuAppDialog.requestInitialFocus((MenuAppDialog) target);
        } else {
            ((RecyclerView.ViewHolder) target).itemView.requestFocus();
        }
    }
}
