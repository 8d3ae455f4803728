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

    /** Two entries are the same app when they launch the same package. */
    @Override
    public boolean equals(Object other) {
        return other instanceof AppDetail && name.equals(((AppDetail) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
