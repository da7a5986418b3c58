/*
 * Binds AppItem entries to app_item rows and makes each row's badge visible when its package
 * appears in the clickedPackages preference that AppToggleClickListener edits. The items and
 * selectedApps fields must be set before use, and selectedApps serves as the Context for both
 * inflation and preferences. Every bind installs a toggle click listener and a focus listener in
 * mode 1.
 */
package app.selection;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.allapps.FocusScaleListener;
import app.tasks.PostedTask;
import app.update.AppItem;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.utils.SelectedApp.SelectedApp;

import java.util.ArrayList;
import java.util.Arrays;

public final class SelectedAppAdapter extends RecyclerView.Adapter<SelectedAppHolder> {

    public ArrayList<AppItem> items;
    public SelectedApp selectedApps;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SelectedAppHolder appHolder, int i) {
        AppItem app = items.get(i);

        appHolder.label.setText(app.label);
        appHolder.icon.setImageDrawable(app.icon);

        String packageName = app.packageName;
        View view = appHolder.itemView;

        // Preferences are re-read on every bind, so a row scrolled back into view reflects toggles
        // made since it was last shown.
        SharedPreferences prefs = selectedApps.getSharedPreferences("ClickedPackages", Context.MODE_PRIVATE);
        String storedPackages = prefs.getString("clickedPackages", "");
        // An empty stored value splits into a single empty string, so no non-empty package name
        // matches.
        ArrayList<String> packageList = new ArrayList<>(Arrays.asList(storedPackages.split(",")));


        // SelectedAppHolder keeps no badge reference, so the badge is looked up here on each bind.
        ImageView imageView = view.findViewById(R.id.badge);
        if (packageList.contains(packageName)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }



        if (i == 0) {
            appHolder.itemView.post(new PostedTask(8,appHolder));
        }

        appHolder.itemView.setOnClickListener(new AppToggleClickListener(this,app));

        appHolder.itemView.setOnFocusChangeListener(new FocusScaleListener(1));

    }

    @Override
    public SelectedAppHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(selectedApps).inflate(R.layout.app_item, viewGroup, false);
        return new SelectedAppHolder(view);
    }
}
