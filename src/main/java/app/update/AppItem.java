package app.update;

import android.graphics.drawable.Drawable;

/**
 * One app card: label and icon to show, remote logo, package, the version the panel expects and
 * whether the package is installed.
 */
public final class AppItem {
    public final String label;
    public final Drawable icon;
    public final String logoUrl;
    public final String packageName;
    public final String versionName;
    public final boolean installed;

    public AppItem(String label, Drawable icon, String logoUrl, String packageName, String versionName, boolean installed) {
        this.label = label;
        this.icon = icon;
        this.logoUrl = logoUrl;
        this.packageName = packageName;
        this.versionName = versionName;
        this.installed = installed;
    }
}
