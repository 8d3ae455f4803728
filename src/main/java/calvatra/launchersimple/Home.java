/*
 * A full-screen launcher activity that shows each launcher activity in a grid sorted by label,
 * with quick buttons for device settings, camera, Wi-Fi, hotspot, restart, more apps and the app's
 * own settings screen. onCreate finds the views, wires the buttons, loads the apps and then builds
 * the grid. onResume queries the apps again and rebuilds the grid when the app list, the saved
 * column count or the saved no-name value differs from what the grid was built with. The
 * night-mode switch repaints the toolbar icons and the background, saves the color mode and
 * rebuilds the grid. Settings are read and written as strings through Helper under Constants keys.
 */
package calvatra.launchersimple;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Home extends AppCompatActivity {
    Context context;
    /**
     * apps is the list the grid shows; appsNew is rebuilt on every resume so it can be compared
     * with apps.
     */
    private List<AppDetail> apps, appsNew;
    private final int NIGHT_MODE = 1, DAY_MODE = 0;
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = this.getClass().getSimpleName();
    private ImageView mAppSetting, mSetting, mCamera, mWifi, mHotspot, mRefresh, mMoreApps;
    private AppAdapter mAdapter;
    private Button mDefault_launcher;
    private LinearLayout mLayout_bottom, mTop_layout;
    private RecyclerView recyclerView;
    private GridView list;
    private RelativeLayout mMainRLayout;
    private Switch mNightModeSwitch;
    /**
     * The settings the current grid was built with; onResume compares the saved values against
     * them to decide whether to rebuild.
     */
    private int mColorMode = Constants.VAL_COLOR_DAY_MODE, mGridMode,mNoNameMode;
    private boolean isEnabled;
    private PackageManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this block comes
        // first.
        try{

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    catch (Exception e){e.printStackTrace();}
        setContentView(R.layout.activity_home);
        context = this;
        // Order matters: views must be found before listeners are attached, and apps must be
        // loaded before loadListView hands the list to the adapter.
        initialize();
        onClickListener();
        loadApps();
        loadListView(mColorMode);
        // The switch listener is attached again after every later rebuild as well, replacing the
        // previous one.
        addClickListener();
    }

    private void onClickListener() {
        //openSettings onclick
        mAppSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppSettingOnClick();
            }
        });

        //openPlayStore onCick
            mMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMyPlay();

                }
            });
        
        //openDeviceSettings onClick
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, R.string.opening_setting, Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });
        //openCamera onClick
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast.makeText(context, R.string.opening_Camera, Toast.LENGTH_SHORT).show();
                    openCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //openHotspot onCLick
        mHotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only API 23 and up act on this tap; from 23 on, writing system settings needs
                // the user's grant, which canWrite checks first.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.System.canWrite(context)) {
                        // The answer arrives in onRequestPermissionsResult, which either toggles
                        // the hotspot or opens the system grant screen.
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_SETTINGS}, 101);

                    } else {
                        try {
                            configApState(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });
        //openWifi onClick
        mWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Requests the opposite of the current Wi-Fi state and shows a toast naming the
                // new state.
                if (wifiManager.isWifiEnabled()) {
                    Toast.makeText(Home.this, R.string.wifi_off, Toast.LENGTH_SHORT).show();
                    wifiManager.setWifiEnabled(false);

                } else {
                    Toast.makeText(Home.this, R.string.wifi_on, Toast.LENGTH_SHORT).show();
                    wifiManager.setWifiEnabled(true);

                }
            }
        });
        //closeApp onClick ( restart )
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRefreshOnClick();
            }
        });
    }

    private void mAppSettingOnClick() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Finishes this instance and starts a fresh one, so onCreate runs again and every view and
     * list is rebuilt.
     */
    private void mRefreshOnClick() {
        Intent restart = new Intent(this, Home.class);
        Toast.makeText(context, R.string.restarting_please_wit, Toast.LENGTH_SHORT).show();
        finish();
        startActivity(restart);
    }

    private void initialize() {
        mTop_layout = findViewById(R.id.top_layout);
        mMainRLayout = findViewById(R.id.mainRLayout);
        mSetting = findViewById(R.id.setting);
        mCamera = findViewById(R.id.camera);
        mWifi = findViewById(R.id.wifi);
        mHotspot = findViewById(R.id.hotspot);
        mRefresh = findViewById(R.id.refresh);
        mMoreApps = findViewById(R.id.moreApps);
        mAppSetting = findViewById(R.id.appSettings);
        mLayout_bottom = findViewById(R.id.layout_bottom);
        mNightModeSwitch = findViewById(R.id.nightModeSwitch);
    }


    /**
     * Builds apps from each activity that handles MAIN with category LAUNCHER, so a package with
     * two such activities gets two entries. The sort ignores case, so a label like camera sorts
     * before Clock.
     */
    private void loadApps() {
        manager = getPackageManager();
        apps = new ArrayList<AppDetail>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(manager);
            // name holds the package name, which AppAdapter uses to build both the launch intent
            // and the details intent.
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail appDetail, AppDetail t1) {
                return appDetail.getLabel().toString().compareToIgnoreCase(t1.getLabel().toString());
            }
        });
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        boolean changed = false;
        manager = getPackageManager();
        // Built with the same query and sort as loadApps, so apps and appsNew can be compared in
        // the same order.
        appsNew = new ArrayList<AppDetail>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            appsNew.add(app);
        }
        Collections.sort(appsNew, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail appDetail, AppDetail t1) {
                return appDetail.getLabel().toString().compareToIgnoreCase(t1.getLabel().toString());
            }
        });
        //if an app was installed or removed, then reset ui
        if (!appsNew.equals(apps)) {
            // containsAll is true when every new entry was already present, so the toast appears
            // only when something was added, not when entries were only removed.
            if (!apps.containsAll(appsNew)) {
                Toast.makeText(this, R.string.new_apps_added, Toast.LENGTH_SHORT).show();
            }
            apps = appsNew;
            loadListView(mColorMode);
            addClickListener();
            // changed keeps the two checks below from rebuilding the grid a second time.
            changed = true;
        }



        //if changed col count
        if (!changed && !Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, context).equals("")
                && mGridMode != Integer.parseInt(Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, context))) {
            // Reached when the saved column count is non-empty and differs from mGridMode; for
            // example, a saved value of 4 with a grid built at 3 makes loadListView rebuild with
            // 4.
            Log.d(TAG, "onResume: pref grid change");
            // changed is false here, so the two lists compared equal and swapping them keeps the
            // same entries.
            apps = appsNew;
            loadListView(mColorMode);
            addClickListener();
        }
        //if changed no name mode
        if (!changed && !Helper.getSaveData(Constants.PREF_NO_NAME, context).equals("")
                && mNoNameMode != Integer.parseInt(Helper.getSaveData(Constants.PREF_NO_NAME, context))) {
            // Reached when the saved no-name value differs from mNoNameMode; the rebuilt adapter
            // then hides or shows the labels.
            Log.d(TAG, "onResume: prefe no name change " + Integer.parseInt(Helper.getSaveData(Constants.PREF_NO_NAME, context)));
            apps = appsNew;
            loadListView(mColorMode);
            addClickListener();
        }
        // super.onResume runs last, after any rebuild.
        super.onResume();
    }

    /**
     * Reads the saved column count and the no-name value, caches them with the color mode, and
     * installs a new AppAdapter with a GridLayoutManager of that many columns. Each call replaces
     * the previous adapter and layout manager.
     */
    private void loadListView(int colorMode) {
        try{
            // An empty or non-numeric saved value throws NumberFormatException; the catch then
            // uses 3 and saves it, so later reads parse cleanly.
            mGridMode= Integer.parseInt(Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, context));

        }catch (NumberFormatException e){
            e.printStackTrace();
            mGridMode = Constants.VAL_GRID_COL_3;
            Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, String.valueOf(Constants.VAL_GRID_COL_3), context);
        }
        // GridLayoutManager rejects a span count below 1, so a saved 0 is mapped to 3, but that
        // value is not saved.
        if(mGridMode==0){
            mGridMode = Constants.VAL_GRID_COL_3;
        }
        mColorMode = colorMode;

        // Only an empty value is checked before parsing; it counts as 0, which keeps the labels
        // visible.
        if(!Helper.getSaveData(Constants.PREF_NO_NAME, context).equals("")) {
            mNoNameMode = Integer.parseInt(Helper.getSaveData(Constants.PREF_NO_NAME, context));
        }else{
            mNoNameMode = 0;
        }

        Log.d(TAG, "loadListView: no name == " +mNoNameMode+ " == color mode ==  "+colorMode);

            recyclerView = findViewById(R.id.recycler_view);

            mAdapter = new AppAdapter(apps, colorMode, context,mNoNameMode);
            // The span count is the column count; for example, 4 puts four apps on each row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),  mGridMode);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

    }



    public class ViewHolder {
        TextView appName;
        ImageView appIcon;
    }

    @Override
    public void onBackPressed() {

        // Opens the dialer instead of calling super, so Back never finishes this activity.
        Intent i = new Intent(Intent.ACTION_DIAL,null);
        startActivity(i);
    }

    private void addClickListener() {
        // Setting a listener replaces the earlier one, so repeated calls do not stack listeners.
        mNightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (mNightModeSwitch.isChecked()) {                       //night mode on
                    nightMode();

                } else {                                                      //night mode off(daymode)
                    dayMode();
                }
            }
        });

    }

    /**
     * Switches each toolbar icon to its white variant and makes the background black. It then
     * reloads the apps, saves night mode and rebuilds the grid, so the adapter draws white labels.
     */
    private void nightMode() {
        mSetting.setImageResource(R.mipmap.ic_setting_white);
        mWifi.setImageResource(R.mipmap.ic_wifi_white);
        mCamera.setImageResource(R.mipmap.ic_camera_white);
        mRefresh.setImageResource(R.mipmap.ic_restart_white);
        mHotspot.setImageResource(R.mipmap.ic_hotspot_white);
        mMoreApps.setImageResource(R.mipmap.ic_more_white);
        mAppSetting.setImageResource(R.mipmap.ic_app_setting_night);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMainRLayout.setBackgroundColor(getColor(R.color.black));
        } else {
            mMainRLayout.setBackgroundColor(getResources().getColor(R.color.black));
        }
        // loadApps replaces apps before loadListView passes the list to the new adapter.
        loadApps();
        Helper.saveData(Constants.PREF_COLOR_MODE, String.valueOf(Constants.VAL_COLOR_NIGHT_MODE), context);
        mColorMode = Constants.VAL_COLOR_NIGHT_MODE;
        loadListView(mColorMode);
        addClickListener();
    }

    /**
     * Mirrors nightMode with dark icons, a white background and VAL_COLOR_DAY_MODE, which gives
     * black labels.
     */
    public void dayMode() {
        mSetting.setImageResource(R.mipmap.ic_setting);
        mWifi.setImageResource(R.mipmap.ic_wifi);
        mCamera.setImageResource(R.mipmap.ic_camera);
        mRefresh.setImageResource(R.mipmap.ic_refresh);
        mHotspot.setImageResource(R.mipmap.ic_hotspot);
        mMoreApps.setImageResource(R.mipmap.ic_more);
        mAppSetting.setImageResource(R.mipmap.ic_app_setting_day);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMainRLayout.setBackgroundColor(getColor(R.color.white));
        } else {
            mMainRLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        loadApps();
        Helper.saveData(Constants.PREF_COLOR_MODE, String.valueOf(Constants.VAL_COLOR_DAY_MODE), context);
        mColorMode = Constants.VAL_COLOR_DAY_MODE;
        loadListView(mColorMode);
        addClickListener();
    }


    /**
     * Returns WifiManager.isWifiEnabled; any exception or other Throwable yields false.
     */
    public boolean isApOn(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Turns Wi-Fi off if it is on, then flips the hotspot through setWifiApEnabled and
     * getWifiApState, which are looked up by name through reflection and given a null
     * configuration. Returns true once the invoke succeeds, and false if the lookup, the invoke or
     * the cast throws.
     */
    public boolean configApState(Context context) {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiConfiguration wificonfiguration = null;
            if (isApOn(context)) {
                wifi.setWifiEnabled(false);
            }
            Method setWifiApEnabled = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Method getWifiApState = wifi.getClass().getMethod("getWifiApState");

            // The Object result is cast to Integer and unboxed, so a missing method or a failed
            // invoke ends in the catch below.
            int apState = (Integer) getWifiApState.invoke(wifi);
            // 13 means the hotspot is currently enabled
            if (apState == 13) {
                setWifiApEnabled.invoke(wifi, wificonfiguration, false);
                Toast.makeText(context, R.string.hotspot_off, Toast.LENGTH_SHORT).show();
                Toast.makeText(context, R.string.plz_wait, Toast.LENGTH_SHORT).show();
            } else {
                setWifiApEnabled.invoke(wifi, wificonfiguration, true);
                Toast.makeText(context, R.string.hotspot_on, Toast.LENGTH_SHORT).show();
                Toast.makeText(context, R.string.plz_wait, Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Checks the permission again instead of reading grantResults, so every request code is
        // handled the same way.
        if (checkSelfPermission(android.Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            configApState(context);
        } else {
            Toast.makeText(context, R.string.permission_access, Toast.LENGTH_SHORT).show();
            // When the permission is not granted, this opens the system screen where the user can
            // allow this package to write settings.
            openAndroidPermissionsMenu();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        startActivity(intent);
    }

    /**
     * Resolves the default handler for the HOME intent and returns true only when its package is
     * this app's package.
     */
    private boolean isMyLauncherDefault() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        return currentHomePackage.equals(getPackageName());
    }


    /**
     * Opens the store page in whichever app handles the URL, then shows a long toast asking the
     * user to install and rate.
     */
    public void openMyPlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDev&hl=en"));
        startActivity(intent);
        Toast.makeText(context, R.string.please_install_and_rate, Toast.LENGTH_LONG).show();
    }

    public void openCamera() {

        Intent i = new Intent(
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

        try {
            // Finds the activity that answers the still-image camera intent, then starts that
            // exact component as MAIN/LAUNCHER. If nothing resolves, mInfo is null, and the
            // resulting exception is only logged.
            ResolveInfo mInfo = context.getPackageManager().resolveActivity(
                    i, 0);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    mInfo.activityInfo.packageName, mInfo.activityInfo.name));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, "Unable to launch camera: " + e);
        }
    }
}
