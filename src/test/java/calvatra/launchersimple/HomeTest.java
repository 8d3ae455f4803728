/*
 * Robolectric tests that drive the Home launcher activity through its app grid and its row of
 * buttons, checking which intents it starts, which toasts it shows and what it stores through
 * Helper. Fake apps are registered in the shadow package manager by install before Home is built,
 * so Home's app query finds them next to this app's own launcher entry. grid idles the main looper
 * before it reads the RecyclerView, and label and columns build on grid. Each test builds Home
 * with setup(), which runs create, start and resume in order. SettingsActivityTest reuses filter,
 * install, label and columns.
 */
package calvatra.launchersimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application, so saved preferences, fake apps and toasts from
 * one test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The same Application that Home uses, so preferences, strings and system services read here
     * match what the activity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds each category to a filter for the action; with no categories the filter matches on the
     * action alone.
     */
    static IntentFilter filter(String action, String... categories) {
        IntentFilter filter = new IntentFilter(action);
        for (String category : categories) {
            filter.addCategory(category);
        }
        return filter;
    }

    /** Lists an activity of another package in the package manager under the given filter. */
    static ComponentName install(String pkg, String label, IntentFilter filter) throws Exception {
        // Changes the package manager shared by the whole application, so activities built after
        // this call resolve the new component.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // For example, install("com.example.alpha", "Alpha", f) registers
        // com.example.alpha/com.example.alpha.Main.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // The non-localized label is what loading the label returns, and so it is the text the
        // grid shows for the entry.
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // Without a filter the activity exists but no intent query resolves it, so it would never
        // reach the grid or the camera button.
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * MAIN plus LAUNCHER is the pair an app must match to be listed in Home's grid.
     */
    private static ComponentName installLauncherApp(String pkg, String label) throws Exception {
        return install(pkg, label, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
    }

    static RecyclerView grid(Home home) {
        // Runs the work queued on the main looper so the RecyclerView has laid out its children;
        // otherwise getChildAt can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.recycler_view);
    }

    /**
     * getChildAt counts attached child views, which equals adapter position here because each grid
     * starts at the top and holds only a few items.
     */
    static TextView label(Home home, int position) {
        return grid(home).getChildAt(position).findViewById(R.id.item_app_label);
    }

    static int columns(Home home) {
        // The span count of the GridLayoutManager is the number of columns Home chose.
        return ((GridLayoutManager) grid(home).getLayoutManager()).getSpanCount();
    }

    /** WRITE_SETTINGS is an app-op: its mode decides Settings.System.canWrite. */
    private void writeSettingsMode(int mode) {
        // The mode is set for this app's own uid and package, which is the pair whose write
        // permission Home checks for itself.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private static String latestToast() {
        // Returns null when no toast has been shown since the last reset, which the null checks in
        // the resume test rely on.
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void gridShowsLauncherAppsSortedByLabelIgnoringCaseInThreeColumns() throws Exception {
        installLauncherApp("com.example.beta", "beta");
        installLauncherApp("com.example.alpha", "Alpha");

        Home home = Robolectric.buildActivity(Home.class).setup().get();

        // Three items: the two fake apps plus this app's own launcher entry, which is labelled
        // app_name.
        assertEquals(3, grid(home).getAdapter().getItemCount());
        assertEquals("Alpha", label(home, 0).getText().toString());
        assertEquals("beta", label(home, 1).getText().toString());
        assertEquals(string(R.string.app_name), label(home, 2).getText().toString());
        assertTrue(((ImageView) grid(home).getChildAt(0).findViewById(R.id.item_app_icon)).getDrawable() != null);
        assertEquals(3, columns(home));
        // No column count was saved before, so Home writes back its default of "3".
        assertEquals("3", Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, app));
    }

    /**
     * Two bad values take different paths: "many" does not parse, so Home uses 3 and overwrites it
     * with "3"; "0" parses, so Home also uses 3 but leaves "0" saved.
     */
    @Test
    public void columnCountFallsBackToThree() {
        Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, "many", app);
        assertEquals(3, columns(Robolectric.buildActivity(Home.class).setup().get()));
        assertEquals("3", Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, app));

        Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, "0", app);
        assertEquals(3, columns(Robolectric.buildActivity(Home.class).setup().get()));
        assertEquals("0", Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, app));
    }

    @Test
    public void tapOnIconOrLabelLaunchesThePackage() throws Exception {
        ComponentName alpha = installLauncherApp("com.example.alpha", "Alpha");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        // getNextStartedActivity removes the oldest started intent, so each assert checks only the
        // launch made by the click just before it.
        grid(home).getChildAt(0).findViewById(R.id.item_app_icon).performClick();
        assertEquals(alpha, shadow.getNextStartedActivity().getComponent());
        label(home, 0).performClick();
        assertEquals(alpha, shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void longPressOnIconOrLabelOpensAppDetails() throws Exception {
        installLauncherApp("com.example.alpha", "Alpha");
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        for (View view : new View[] {grid(home).getChildAt(0).findViewById(R.id.item_app_icon), label(home, 0)}) {
            // true means the long-click listener consumed the press, so no plain click is also
            // delivered.
            assertTrue(view.performLongClick());
            Intent details = shadowOf(home).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // The details screen is targeted by a "package:" URI built from the app's package
            // name.
            assertEquals("package:com.example.alpha", details.getDataString());
        }
    }

    @Test
    public void settingsButtonOpensDeviceSettings() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.setting).performClick();

        // The toast comes first, then the device settings screen is started.
        assertEquals(string(R.string.opening_setting), latestToast());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraButtonStartsTheResolvedCameraAppOrOnlyLogs() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.camera).performClick();
        // No activity handles the still-image action yet, so the click only shows the toast and
        // starts nothing.
        assertEquals(string(R.string.opening_Camera), latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A DEFAULT category is needed for an implicit action intent to resolve to this activity.
        ComponentName camera = install("com.example.camera", "Camera",
                filter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Intent.CATEGORY_DEFAULT));
        home.findViewById(R.id.camera).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Home does not fire the camera action itself: it starts the resolved component again as a
        // MAIN/LAUNCHER intent.
        assertEquals(camera, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void wifiButtonTogglesWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts enabled, so the first click must turn it off and the second turn it back
        // on; each click flips the current state and toasts the new one.
        wifi.setWifiEnabled(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(string(R.string.wifi_off), latestToast());

        home.findViewById(R.id.wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(string(R.string.wifi_on), latestToast());
    }

    @Test
    public void hotspotButtonAsksForWriteSettingsAndDeniedResultOpensThePermissionScreen() {
        // MODE_ERRORED makes Settings.System.canWrite false, which sends the click down the
        // permission-request path.
        writeSettingsMode(AppOpsManager.MODE_ERRORED);
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.hotspot).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // 101 is the request code Home uses, and onRequestPermissionsResult below must pass the
        // same code to reach the handling.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.WRITE_SETTINGS, request.requestedPermissions[0]);

        // The result is fed in by hand because the shadow activity does not deliver one for a
        // request.
        home.onRequestPermissionsResult(101, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.permission_access), latestToast());
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, manage.getAction());
        assertEquals("package:calvatra.launchersimple", manage.getDataString());
    }

    /**
     * Two paths reach configApState: a granted permission result and a click while settings are
     * already writable.
     */
    @Test
    public void hotspotGrantedOrWritableReachesConfigApState() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        home.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_SETTINGS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // configApState turns Wi-Fi off first; SDK 35 has no setWifiApEnabled, so it stops there.
        assertFalse(wifi.isWifiEnabled());
        // A granted result starts no activity, unlike the denied case, which opens the
        // manage-settings screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        wifi.setWifiEnabled(true);
        // MODE_ALLOWED makes canWrite true, so the click skips the permission request, as the null
        // below shows.
        writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        home.findViewById(R.id.hotspot).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void restartButtonFinishesAndStartsAFreshHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.refresh).performClick();

        // Restart shows a toast, finishes this Home and starts a new Home activity.
        assertEquals(string(R.string.restarting_please_wit), latestToast());
        assertTrue(home.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsButtonOpensTheStorePage() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.moreApps).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix of the developer store page is checked, so the developer id that follows
        // can change without breaking the test.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        assertEquals(string(R.string.please_install_and_rate), latestToast());
    }

    @Test
    public void appSettingsButtonOpensSettingsActivity() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.appSettings).performClick();

        // Only the class name is compared, since the started component's package is this app's
        // own.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightSwitchTurnsIconsBackgroundAndLabelsDarkAndBack() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View switchView = home.findViewById(R.id.nightModeSwitch);
        ImageView setting = home.findViewById(R.id.setting);
        View main = home.findViewById(R.id.mainRLayout);

        // The first click switches to dark mode: white setting icon, black background, "1" saved
        // under PREF_COLOR_MODE and white labels; the second click reverts all four and saves "0".
        switchView.performClick();
        // getCreatedFromResId shows which mipmap resource the shown drawable was loaded from.
        assertEquals(R.mipmap.ic_setting_white, shadowOf(setting.getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((ColorDrawable) main.getBackground()).getColor());
        assertEquals("1", Helper.getSaveData(Constants.PREF_COLOR_MODE, app));
        // label idles the looper first, so a rebind that applies the new text colour has already
        // run.
        assertEquals(Color.WHITE, label(home, 0).getCurrentTextColor());

        switchView.performClick();
        assertEquals(R.mipmap.ic_setting, shadowOf(setting.getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((ColorDrawable) main.getBackground()).getColor());
        assertEquals("0", Helper.getSaveData(Constants.PREF_COLOR_MODE, app));
        assertEquals(Color.BLACK, label(home, 0).getCurrentTextColor());
    }

    @Test
    public void resumeRebuildsTheGridWhenAnAppWasInstalledOrRemoved() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        RecyclerView.Adapter<?> first = grid(home).getAdapter();

        // Resuming with an unchanged app list keeps the same adapter instance and shows no toast.
        controller.pause().resume();
        assertSame(first, grid(home).getAdapter());
        assertNull(latestToast());

        ComponentName alpha = installLauncherApp("com.example.alpha", "Alpha");
        // One new launcher app gives two items and the new_apps_added toast.
        controller.pause().resume();
        assertEquals(2, grid(home).getAdapter().getItemCount());
        assertEquals(string(R.string.new_apps_added), latestToast());

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Removing one app and adding another keeps the count at two, yet the grid is rebuilt, so
        // the check covers which apps are present as well as how many.
        packages.removeActivity(alpha);
        ComponentName beta = installLauncherApp("com.example.beta", "Beta");
        controller.pause().resume();
        assertEquals("Beta", label(home, 0).getText().toString());

        // Clears the earlier toast so that the null below shows a removal alone produces no toast.
        ShadowToast.reset();
        packages.removeActivity(beta);
        controller.pause().resume();
        assertEquals(1, grid(home).getAdapter().getItemCount());
        assertNull(latestToast());
    }

    @Test
    public void backOpensTheDialerAndHomeStays() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.onBackPressed();

        // Back starts the dialer instead of leaving the launcher, so Home is not finishing
        // afterwards.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(home.isFinishing());
    }
}
