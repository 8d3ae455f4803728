package calvatra.launchersimple;

import android.graphics.drawable.Drawable;

/**
 * One launchable app in the grid: its label, package name and icon.
 */
public class AppDetail {
    CharSequence label;
    String name;
    Drawable icon;

    public CharSequence getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
