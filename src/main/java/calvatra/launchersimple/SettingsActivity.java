/*
 * Builds a settings screen for the launcher where the user picks a grid column count, chooses
 * whether to hide names, and can make this app the default home screen. On creation it binds the
 * views, wires their listeners, restores the stored choices through Helper, and loads four banner
 * ads. Each choice is written through Helper.saveData under a Constants key as a string, and the
 * same keys are read back on the next launch, so this screen and its readers share those
 * preferences.
 */
package calvatra.launchersimple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the view references filled by generateId, and the Context that the dialog and toast inside
 * click listeners need.
 */
public class SettingsActivity extends AppCompatActivity {

    private AdView mAdView1;
    private AdView mAdView2;
    private AdView mAdView3;
    private AdView mAdView4;
    private AdView mAdView6;
    private Context context;

    private CheckBox mCbNoName;
    private CheckBox mCbListIcon;
    private CheckBox mCbListNoIcon;
    private CheckBox mCbListOnlyIcon;
    private CheckBox mCbOnlyIconGrid;
    private RadioGroup mRbGroup;
    private RadioButton mRbGrid3;
    private RadioButton mRbGrid4;
    private RadioButton mRbGrid5;
    private RadioButton mRbGrid6;
    private Button mDefault_launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must run before registerEvent, which calls methods on the view fields this fills in.
        generateId();

        registerEvent();

        // Set after the listeners are wired, but they only read it on a later click, so it is
        // ready by then.
        context = this;

        // Nothing stored means the 3-column grid is shown as selected.
        if (!Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, this).equals("")) {
            if (Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, this).equals("3")) {
                mRbGrid3.setChecked(true);
            }
            if (Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, this).equals("4")) {
                mRbGrid4.setChecked(true);
            }
            if (Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, this).equals("5")) {
                mRbGrid5.setChecked(true);
            }
            if (Helper.getSaveData(Constants.PREF_GRID_MODE_COL_COUNT, this).equals("6")) {
                mRbGrid6.setChecked(true);
            }
        } else {
            mRbGrid3.setChecked(true);
        }

        // The checked-change listener is already attached, so turning the box on here fires
        // mCbNoNameOnClick and writes "1" back. Setting it to the state it already has fires
        // nothing, since the listener runs only on a change.
        if (!Helper.getSaveData(Constants.PREF_NO_NAME, this).equals("")) {
            if (Helper.getSaveData(Constants.PREF_NO_NAME, this).equals("1")) {
                mCbNoName.setChecked(true);
            } else {
                mCbNoName.setChecked(false);
            }
        } else {
            mCbNoName.setChecked(false);
        }

        mAdView1 = findViewById(R.id.adView1);
        mAdView2 = findViewById(R.id.adView2);
        mAdView3 = findViewById(R.id.adView3);
        mAdView4 = findViewById(R.id.adView4);

        // Each banner gets its own freshly built request before loading.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        AdRequest adRequest3 = new AdRequest.Builder().build();
        AdRequest adRequest4 = new AdRequest.Builder().build();

        mAdView1.loadAd(adRequest1);
        mAdView2.loadAd(adRequest2);
        mAdView3.loadAd(adRequest3);
        mAdView4.loadAd(adRequest4);
    }

    /**
     * The button's visibility is set only here, once per creation of the activity. The click
     * handler checks the default again before it shows the dialog.
     */
    private void registerEvent() {
        if (!isMyLauncherDefault()) {
            mDefault_launcher.setVisibility(View.VISIBLE);
        } else {
            mDefault_launcher.setVisibility(View.GONE);
        }
        mDefault_launcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isMyLauncherDefault()) {
                    AlertDialog.Builder builder;
                    // The Material alert theme is only passed on Lollipop and later. Older devices
                    // use the builder's default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setTitle(R.string.default_launcher)
                            .setMessage(R.string.select_default_launcher)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Show default app list
                                    Intent selector = new Intent(Intent.ACTION_MAIN);
                                    selector.addCategory(Intent.CATEGORY_HOME);
                                    // Needed because the HOME activity is launched into its own
                                    // task rather than on top of this settings screen.
                                    selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(selector);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(context, R.string.default_from_setting, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
        // Uses a checked-change listener, unlike the grid buttons below. It reacts to changes made
        // in code as well as to taps.
        mCbNoName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCbNoNameOnClick();

            }
        });
        mCbListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbListIconOnClick();

            }
        });
        mCbListNoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbListNoIconOnClick();

            }
        });
        mCbListOnlyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbListOnlyIconOnClick();

            }
        });
        mCbOnlyIconGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbOnlyIconGridOnClick();

            }
        });
        // Click listeners fire only on user taps, so the setChecked calls in onCreate never save
        // anything.
        mRbGrid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbGrid3OnClick();
            }
        });
        mRbGrid4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbGrid4OnClick();
            }
        });
        mRbGrid5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbGrid5OnClick();
            }
        });
        mRbGrid6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRbGrid6OnClick();
            }
        });
    }

    /**
     * Saves only when the tap leaves the button checked. Which stored string this produces depends
     * on Constants.VAL_GRID_COL_6, and onCreate restores it only if it matches one of "3" to "6".
     */
    private void mRbGrid6OnClick() {
        if (mRbGrid6.isChecked()) {
            Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, String.valueOf(Constants.VAL_GRID_COL_6), this);
        }
    }

    /**
     * Asks the package manager which activity answers a plain HOME intent with MATCH_DEFAULT_ONLY.
     * Returns true only when that activity's package equals this app's package.
     */
    private boolean isMyLauncherDefault() {
        final PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info.activityInfo.packageName.equals(this.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the 6-column handler, storing the string form of Constants.VAL_GRID_COL_5.
     */
    private void mRbGrid5OnClick() {
        if (mRbGrid5.isChecked()) {
            Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, String.valueOf(Constants.VAL_GRID_COL_5), this);
        }
    }

    /**
     * Same pattern, storing the string form of Constants.VAL_GRID_COL_4.
     */
    private void mRbGrid4OnClick() {
        if (mRbGrid4.isChecked()) {
            Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, String.valueOf(Constants.VAL_GRID_COL_4), this);
        }
    }

    /**
     * Same pattern, storing the string form of Constants.VAL_GRID_COL_3. That matches the default
     * checked when nothing is stored only if it stringifies to "3".
     */
    private void mRbGrid3OnClick() {
        if (mRbGrid3.isChecked()) {
            Helper.saveData(Constants.PREF_GRID_MODE_COL_COUNT, String.valueOf(Constants.VAL_GRID_COL_3), this);
        }
    }

    private void mCbOnlyIconGridOnClick() {

    }

    private void mCbListOnlyIconOnClick() {

    }

    private void mCbListNoIconOnClick() {

    }

    private void mCbListIconOnClick() {

    }

    /**
     * Stores "1" for checked and "0" for unchecked. onCreate treats an empty or any non-"1" value
     * as unchecked.
     */
    private void mCbNoNameOnClick() {
        if (mCbNoName.isChecked()) {
            Helper.saveData(Constants.PREF_NO_NAME, "1", this);
        } else {
            Helper.saveData(Constants.PREF_NO_NAME, "0", this);
        }
    }

    /**
     * Looks up every control in activity_settings. The ad views are looked up separately in
     * onCreate.
     */
    private void generateId() {
        mCbNoName = findViewById(R.id.cbNoName);
        mCbListIcon = findViewById(R.id.cbListIcon);
        mCbListNoIcon = findViewById(R.id.cbListNoIcon);
        mCbListOnlyIcon = findViewById(R.id.cbListOnlyIcon);
        mCbOnlyIconGrid = findViewById(R.id.cbOnlyIconGrid);
        mRbGroup = findViewById(R.id.rbGroup);
        mRbGrid3 = findViewById(R.id.rbGrid3);
        mRbGrid4 = findViewById(R.id.rbGrid4);
        mRbGrid5 = findViewById(R.id.rbGrid5);
        mRbGrid6 = findViewById(R.id.rbGrid6);
        mDefault_launcher = findViewById(R.id.default_launcher);
    }

    /**
     * Calls finish before handing off to the default back handling, which also closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
