/*
 * Shows installed apps as grid cells, each with an icon and a label. Home builds the adapter with
 * the sorted app list, a color mode and a label mode. RecyclerView calls onCreateViewHolder to
 * inflate a cell and onBindViewHolder to fill it by position. A tap on the icon or label starts
 * that package's launch intent. A long press on either opens the system app-details screen for the
 * package, and both paths go through the Context given at construction.
 */
package calvatra.launchersimple;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppDetailHolder> {

    /**
     * Caches the two child views of one list_item cell, so binding does not search the view tree
     * again.
     */
    class AppDetailHolder extends RecyclerView.ViewHolder {
        TextView appLabel;
        ImageView appIcon;


        AppDetailHolder(View itemView) {
            super(itemView);
            appLabel = itemView.findViewById(R.id.item_app_label);
            appIcon = itemView.findViewById(R.id.item_app_icon);
        }
    }

    /**
     * Assigned from the Context on each tap, just before the launch intent is built.
     */
    private PackageManager manager;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read whatever the
     * caller's list holds at that moment.
     */
    private List<AppDetail> appDetailList;
    /**
     * Compared against the two color-mode constants; a value matching neither leaves the label's
     * text color as the layout set it.
     */
    private int colorMode = Constants.VAL_COLOR_DAY_MODE;
    /**
     * Used to resolve colors and to start activities; Home passes itself.
     */
    private Context context;
    /**
     * Constants.VAL_MODE_NO_NAME hides labels so only icons show; any other value shows them.
     */
    private int appMode;

    AppAdapter(List<AppDetail> appDetailList, int colorMode, Context context, int appMode) {
        this.appDetailList = appDetailList;
        this.colorMode = colorMode;
        this.context = context;
        this.appMode = appMode;

    }

    @Override
    public AppDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new AppDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppDetailHolder holder, int position) {
        // Made final so the listeners below read the entry bound here, not one bound later when
        // the holder is recycled.
        final AppDetail appDetail = appDetailList.get(position);
        holder.appIcon.setImageDrawable(appDetail.getIcon());
        holder.appLabel.setText(appDetail.getLabel());
        if (colorMode == Constants.VAL_COLOR_NIGHT_MODE) {
            // Context.getColor exists only from API 23 (M); older releases go through
            // Resources.getColor.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.appLabel.setTextColor(context.getColor(R.color.white));
            } else {
                holder.appLabel.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else if (colorMode == Constants.VAL_COLOR_DAY_MODE) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.appLabel.setTextColor(context.getColor(R.color.black));
            } else {
                holder.appLabel.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Visibility is set in both branches because a recycled holder keeps whatever visibility
        // it had before.
        if (appMode == Constants.VAL_MODE_NO_NAME) {
            holder.appLabel.setVisibility(View.GONE);
        } else {
            holder.appLabel.setVisibility(View.VISIBLE);
        }
        // The icon and the label get the same tap handling, so either area launches the app.
        holder.appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    manager = context.getPackageManager();
                    // getName holds the package name; any exception from building or starting the
                    // intent is printed, and the tap does nothing more.
                    Intent i = manager.getLaunchIntentForPackage(appDetail.getName());
                    context.startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        holder.appLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    manager = context.getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage(appDetail.getName());
                    context.startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        holder.appLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: scheme with the package name selects which app the details
                    // screen shows.
                    intent.setData(Uri.parse("package:" + appDetail.getName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        holder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + appDetail.getName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return appDetailList.size();
    }
}
