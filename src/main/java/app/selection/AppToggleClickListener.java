/*
 * Toggles an app's package in a comma-separated list kept under the clickedPackages key of the
 * ClickedPackages preferences, which SelectedAppAdapter reads to decide badge visibility. Each
 * click re-reads the stored string, adds or removes the package, shows a toast and sets the
 * clicked row's badge to match. It then writes the rejoined list back.
 */
package app.selection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.update.AppItem;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class AppToggleClickListener implements View.OnClickListener {

    public final SelectedAppAdapter adapter;
    public final AppItem item;

    public AppToggleClickListener(SelectedAppAdapter adapter, AppItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String packageName = item.packageName;
        String appName = item.label;
        Context context = adapter.selectedApps;
        ImageView badge = v.findViewById(R.id.badge);

        SharedPreferences prefs = context.getSharedPreferences("ClickedPackages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String stored = prefs.getString("clickedPackages", "");
        ArrayList<String> packages = new ArrayList<>();
        // The guard matters because splitting an empty string yields one empty element rather than
        // none.
        if (!TextUtils.isEmpty(stored)) {
            packages.addAll(Arrays.asList(stored.split(",")));
        }

        // For example, with "a,b" stored, a click on b leaves [a] and saves "a". A second click on
        // b gives [a, b] and saves "a,b".
        if (packages.contains(packageName)) {
            packages.remove(packageName);
            Toast.makeText(context, "Pacote removido: " + appName, Toast.LENGTH_SHORT).show();
            badge.setVisibility(View.GONE);
        } else {
            packages.add(packageName);
            Toast.makeText(context, "Pacote adicionado: " + appName, Toast.LENGTH_SHORT).show();
            badge.setVisibility(View.VISIBLE);
        }

        // Removes empty strings
        packages.removeIf(new EmptyStringPredicate());

        String updatedList = TextUtils.join(",", packages);
        if (updatedList.startsWith(",")) {
            updatedList = updatedList.substring(1);
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.putString("clickedPackages", updatedList).apply();
    }
}
