/*
 * Robolectric tests of SettingsActivity that check each option is saved through Helper, that a
 * freshly opened screen shows the saved state, and that a Home built before the change applies it
 * after pause and resume. They also cover the default-launcher button and its dialog, the four ad
 * banners and the back key, using HomeTest's helpers to install fake activities and read the Home
 * grid.
 */
package calvatra.launchersimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new instance, so its controls reflect the saved preferences rather than
     * an earlier screen's in-memory widget state.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Home as it comes back from the settings screen. */
    private static Home resumed(ActivityController<Home> home) {
        // Pause then resume stands in for returning from settings; Home picks up the saved options
        // in its resume step.
        return home.pause().resume().get();
    }

    private static boolean checked(SettingsActivity settings, int id) {
        // CompoundButton covers both the radio buttons and the checkbox, so one helper reads
        // either.
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void columnButtonsSaveTheCountAndHomeUsesItOnResume() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // With no count saved, the three-column option is the one checked.
        assertTrue(checked(open(), R.id.rbGrid3));

        // The click happens on a throwaway instance, yet the value persists because it is written
        // straight to preferences.
        open().findViewById(R.id.rbGrid5).performClick();
        assertEquals("5", Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, app));
        SettingsActivity reopened = open();
        assertTrue(checked(reopened, R.id.rbGrid5));
        assertFalse(checked(reopened, R.id.rbGrid3));
        // Home was built with 3 columns before the change and shows 5 only after it resumes.
        assertEquals(5, HomeTest.columns(resumed(home)));

        reopened.findViewById(R.id.rbGrid3).performClick();
        assertEquals("3", Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, app));
    }

    @Test
    public void iconsOnlySavesNoNameAndHomeHidesOrShowsLabelsOnResume() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        SettingsActivity settings = open();
        assertFalse(checked(settings, R.id.cbNoName));

        // Clicks on the same instance toggle the checkbox: the first saves "1" and hides labels
        // (GONE), the second saves "0" and shows them again.
        settings.findViewById(R.id.cbNoName).performClick();
        assertEquals("1", Helper.getSaveData(Constants.PREF_NO_NAME, app));
        assertTrue(checked(open(), R.id.cbNoName));
        assertEquals(View.GONE, HomeTest.label(resumed(home), 0).getVisibility());

        settings.findViewById(R.id.cbNoName).performClick();
        assertEquals("0", Helper.getSaveData(Constants.PREF_NO_NAME, app));
        assertFalse(checked(open(), R.id.cbNoName));
        assertEquals(View.VISIBLE, HomeTest.label(resumed(home), 0).getVisibility());
    }

    @Test
    public void defaultLauncherButtonHiddenWhileThisAppIsTheDefaultHome() {
        // With no other home activity registered, this app is the default home and the button
        // stays hidden.
        assertEquals(View.GONE, open().findViewById(R.id.default_launcher).getVisibility());
    }

    @Test
    public void defaultLauncherDialogStartsTheHomeChooserOrTellsWhereToSetIt() throws Exception {
        IntentFilter otherHome = HomeTest.filter(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        // Raising the priority above the default 0 sets the other home ahead of this app, which
        // makes the button visible.
        otherHome.setPriority(1);
        HomeTest.install("com.example.home", "Other home", otherHome);
        SettingsActivity settings = open();
        View button = settings.findViewById(R.id.default_launcher);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's button handlers and dismissal, which are posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // The mask checks only the NEW_TASK bit, so other flags on the chooser intent do not
        // affect the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and shows a toast that says where the default home
        // can be set.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.default_from_setting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachAdBannerLoadsAnAdRequest() {
        SettingsActivity settings = open();
        // Each of the four banners must carry the configured ad unit id and already be loading
        // after setup.
        for (int id : new int[] {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4}) {
            AdView adView = settings.findViewById(id);
            assertEquals(Constants.ADMOB_KEY, adView.getAdUnitId());
            assertTrue(adView.isLoading());
        }
    }

    @Test
    public void backClosesTheSettingsScreen() {
        SettingsActivity settings = open();

        // Back closes the settings screen, unlike on Home, where it opens the dialer.
        settings.onBackPressed();

        assertTrue(settings.isFinishing());
    }
}
