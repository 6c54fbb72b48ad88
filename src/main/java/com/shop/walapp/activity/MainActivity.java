/*
 * Hosts the app's single screen: a navigation drawer swaps content fragments into one frame, and a
 * toolbar menu item shows a countdown. A local broadcast with the action "mainactivity" reaches
 * Counter, which runs a timer of timer milliseconds, shows the seconds left in that menu item and,
 * on finish, may start an impression credit request. Most state lives in public static fields, so
 * other classes can reach the toolbar, fragment manager, timer and current fragment without an
 * instance reference. The pause, stop and destroy callbacks cancel the timer, hide the counter and
 * reset the impression flags in Utils when the app leaves the foreground. On resume the activity
 * reads the device IDs into Utils and asks for phone-state permission if the read throws.
 */
package com.shop.walapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.shop.walapp.R;
import com.shop.walapp.fragment.AboutUsFragment;
import com.shop.walapp.fragment.DetailFragment;
import com.shop.walapp.utils.HomeWatcher;
import com.shop.walapp.utils.Preferences;
import com.shop.walapp.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Countdown display item, assigned in onCreateOptionsMenu, so it stays null until the options
     * menu is inflated. Counter, onDestroy, onStop and the drawer handler all call methods on it.
     */
    public static MenuItem counter;
    public static Fragment currentFragment;
    /**
     * Captured in onCreate so the static makeFragmentVisibleNew can swap fragments without an
     * activity reference.
     */
    private static FragmentManager fragmentManager;
    /**
     * Set to true just before an impression credit request starts. It is reset to false in
     * onCreate and when Home or About Us is chosen.
     */
    public static boolean impressionApiCall;
    /**
     * URL history that onKeyDown walks on Back. It is not assigned in this class, so it must be
     * set before Back is pressed on Home while a web view exists.
     */
    public static ArrayList<String> searchHistory;
    public static Toolbar toolbar;
    /**
     * Most recent timer started by Counter. Each call replaces this reference, and the lifecycle
     * and drawer handlers cancel only the timer it currently holds.
     */
    public static CountDownTimer yourCountDownTimer;
    private NavigationView navigationView;
    /**
     * Countdown length in milliseconds, read once from Preferences when the class loads. onFinish
     * skips the credit request when it is zero.
     */
    public static long timer = Preferences.getImpressionSecond();
    /**
     * This class only ever sets it to false: in onCreate, on stop or destroy, and on drawer
     * navigation.
     */
    public static boolean bannerTimerChecker = false;
    public static int ScreenChecker = 0;
    /**
     * Becomes true after any drawer selection except Home.
     */
    public static Boolean isBackFlag = false;
    public static int count = 0;
    public static int checkerFragmentBack = 0;
    /**
     * True only while the Home fragment is shown. onKeyDown uses it to decide whether Back walks
     * the web history.
     */
    public static boolean IsHome = true;
    /**
     * Static, so the same instance can be unregistered and registered again across handlers. Each
     * broadcast it receives starts a fresh countdown.
     */
    public static BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.Counter();
        }
    };
    /**
     * Records whether the last device-ID read finished without an exception. imeiNumberGetMethod
     * checks it to decide whether to request permissions.
     */
    private Boolean isPermission = false;

    /**
     * Resets the static flags first, because they outlive any single activity instance. It then
     * builds the toolbar, drawer toggle and Home-key watcher, shows DetailFragment "0" as Home,
     * and registers the countdown receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        impressionApiCall = false;
        ScreenChecker = 1;
        bannerTimerChecker = false;
        IsHome = true;
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        homeButtonClick();
        this.navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        // Stores the value from Utils.getGoogleAdvertiseId in the shared Utils field.
        Utils.googleAdvertiseId = Utils.getGoogleAdvertiseId();
        currentFragment = new DetailFragment("0");
        makeFragmentVisible(currentFragment, getString(R.string.app_name));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver1, new IntentFilter("mainactivity"));
    }

    /**
     * An open drawer is closed and Back stops there; otherwise Back goes to the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            super.onBackPressed();
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Calls Utils.goHomeScreen when the screen is off. If the app has left the foreground during
     * an impression run, it stops the run and resets the impression second count to 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            Utils.goHomeScreen();
        }
        if (!Utils.isAppInForeground(this) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    /**
     * Stops the countdown and unregisters the receiver, so later broadcasts no longer start timers
     * for this screen. counter must be non-null here, which holds only if the options menu was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        counter.setVisible(false);
        bannerTimerChecker = false;
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver1);
        if (!Utils.isAppInForeground(this) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    /**
     * Finishes the activity when the top task belongs to another package. It then hides the
     * counter, unregisters the receiver and cancels the timer, as onDestroy does.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes only the most recent running task and reads the package of its top activity.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        if (!foregroundTaskPackageName.equals(getPackageName())) {
            finish();
        }
        counter.setVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver1);
        bannerTimerChecker = false;
        if (yourCountDownTimer != null) {
            yourCountDownTimer.cancel();
        }
        if (!Utils.isAppInForeground(this) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device ID is read only while both cached values are empty (or null, as Android 10+
        // gives this target), so a successful read is not repeated on every resume.
        if (TextUtils.isEmpty(Utils.IMEI1) && TextUtils.isEmpty(Utils.IMEI2)) {
            imeiNumberGetMethod();
        }
        if (Utils.isAppInForeground(this) && Utils.isImpressionRun) {
            Utils.isImpressionRun = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the static countdown code can change this item's title and visibility.
        counter = menu.findItem(R.id.break_timer);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Home sets IsHome and leaves isBackFlag false; every other item clears IsHome and leaves
     * isBackFlag true. Home and About Us re-register the receiver and cancel the timer. Favourite
     * shows DetailFragment "1". The store, rate and share items call Utils.goHomeScreen and start
     * an external activity. The drawer closes in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        isBackFlag = true;
        item.setChecked(true);
        if (id == R.id.nav_Home) {
            isBackFlag = false;
            IsHome = true;
            currentFragment = new DetailFragment("0");
            makeFragmentVisible(currentFragment, getString(R.string.app_name));
            toolbar.setTitle(getString(R.string.app_name));
            // Unregistering first prevents a second registration of the same receiver, which would
            // deliver each broadcast twice. Registering again also restores it after onStop
            // removed it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver1);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver1, new IntentFilter("mainactivity"));
            if (yourCountDownTimer != null) {
                yourCountDownTimer.cancel();
            }
            bannerTimerChecker = false;
            impressionApiCall = false;
            counter.setVisible(false);
        } else if (id == R.id.nav_Favourite) {
            IsHome = false;
            currentFragment = new DetailFragment("1");
            makeFragmentVisible(currentFragment, getString(R.string.Favourite));
            toolbar.setTitle(getString(R.string.Favourite));
            if (yourCountDownTimer != null) {
                yourCountDownTimer.cancel();
            }
            bannerTimerChecker = false;
            counter.setVisible(false);
        } else if (id == R.id.nav_Moreapp) {
            IsHome = false;
            Utils.goHomeScreen();
            startActivity(getMoreAppsIntent());
        } else if (id == R.id.nav_Rateus) {
            IsHome = false;
            Utils.goHomeScreen();
            String appPackageName = getPackageName();
            try {
                // Tries the store app's market URI first, and falls back to the web page when no
                // activity handles that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_Aboutus) {
            IsHome = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver1);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver1, new IntentFilter("mainactivity"));
            if (yourCountDownTimer != null) {
                yourCountDownTimer.cancel();
            }
            bannerTimerChecker = false;
            impressionApiCall = false;
            counter.setVisible(false);
            currentFragment = new AboutUsFragment();
            makeFragmentVisible(currentFragment, getString(R.string.AboutUs));
            toolbar.setTitle(getString(R.string.AboutUs));
        } else if (id == R.id.nav_share) {
            IsHome = false;
            Utils.goHomeScreen();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Clears the chooser from the task when the task is reset, so returning to the app
            // does not reopen it.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share App Link"));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back key-down events on the Home screen with a web view present are handled here.
        // Everything else gets the default handling.
        if (!IsHome || DetailFragment.webview == null || event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back steps through the web view's page history before leaving
        if (searchHistory.size() > 1) {
            // Steps back one page: with history [a, b, c], this loads b and removes c.
            String mUrl = searchHistory.get(searchHistory.size() - 2);
            DetailFragment.webview.loadUrl(mUrl);
            searchHistory.remove(searchHistory.size() - 1);
            return true;
        }
        // With one page or fewer left in the history, Back falls through to onBackPressed.
        onBackPressed();
        return true;
    }

    /**
     * Both a short and a long press of Home call Utils.goHomeScreen. The watcher is built on the
     * application context and starts watching right away.
     */
    private void homeButtonClick() {
        HomeWatcher mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.goHomeScreen();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.goHomeScreen();
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * popBackStack is asynchronous, so the count stays fixed during the loop and one pop is queued
     * for each entry. With three entries, three pops are queued, and the replace runs after them.
     * The new fragment is then added to the back stack under strName.
     */
    public void makeFragmentVisible(Fragment fragment, String strName) {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        manager.beginTransaction().replace(R.id.nav_contentframe, fragment).addToBackStack(strName).commit();
        toolbar.setTitle(strName);
    }

    /**
     * Static version of makeFragmentVisible that uses the manager stored in onCreate. It names the
     * back-stack entry with fragment.toString() instead of the title, so it needs onCreate to have
     * run first.
     */
    public static void makeFragmentVisibleNew(Fragment fragment, String strName) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment).addToBackStack(fragment.toString()).commit();
        toolbar.setTitle(strName);
    }

    /**
     * Shows the counter item and starts a new countdown of timer milliseconds that ticks once per
     * second. Any exception thrown here, including one from a null counter, is swallowed and no
     * timer starts.
     */
    public static void Counter() {
        try {
            counter.setVisible(true);
            yourCountDownTimer = new CountDownTimer(timer, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds, truncated: 4999 ms left displays 4.
                    String second = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                    Log.d("COUNTRSTRIKE", "MAINACTIVYT  " + second);
                    MainActivity.counter.setTitle(second);
                }

                @Override
                public void onFinish() {
                    // Clears the title so no stale number stays visible after the countdown ends.
                    MainActivity.counter.setTitle("");
                    Log.d("COUNTRSTRIKE", "MAINACTIVYT FINISH");
                    // parseInt throws NumberFormatException if the stored status is not a decimal
                    // integer. That would happen inside the timer callback, outside Counter's try
                    // block.
                    int userstatus = Integer.parseInt(Preferences.getuserstatus());
                    // The credit request fires only for status 1 with a nonzero timer.
                    // impressionApiCall is set before the request starts.
                    if (userstatus != 0 && userstatus == 1 && MainActivity.timer != 0) {
                        MainActivity.impressionApiCall = true;
                        new Utils.ImpressionCreditRequest().execute();
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a view intent for a store search by publisher. onNavigationItemSelected starts it
     * directly.
     */
    public Intent getMoreAppsIntent() {
        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        intMoreApps.setData(Uri.parse("http://play.google.com/store/search?q=pub:sampledev sampledev"));
        return intMoreApps;
    }

    /**
     * Reads the default device ID first. An exception there, such as a SecurityException without
     * phone-state permission, sets isPermission false and requests permissions instead. Otherwise
     * it reads both slots when the device reports two phones, and slot 0 otherwise.
     */
    @TargetApi(23)
    private void imeiNumberGetMethod() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Utils.IMEI1 = telephonyManager.getDeviceId();
            this.isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.isPermission = false;
        }
        if (!this.isPermission) {
            marshmallowPermission();
            return;
        }
        try {
            TelephonyManager telephonyInfo = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getPhoneCount and getDeviceId(int) need API 23. The NoClassDefFoundError and
                // NoSuchMethodError catches below handle devices where they are absent, leaving
                // the first read in place.
                if (telephonyInfo.getPhoneCount() == 2) {
                    Utils.IMEI1 = telephonyInfo.getDeviceId(0);
                    Utils.IMEI2 = telephonyInfo.getDeviceId(1);
                } else {
                    Utils.IMEI1 = telephonyInfo.getDeviceId(0);
                }
                Log.e("Mobile imei", "Single 1 " + Utils.IMEI1);
                Log.e("Mobile imei", "Single 2 " + Utils.IMEI2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (NoClassDefFoundError e3) {
            e3.printStackTrace();
        } catch (NoSuchMethodError e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Requests storage read and phone state together under request code 100, which
     * onRequestPermissionsResult matches.
     */
    public void marshmallowPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the second permission, phone state, is checked: reading the ID needs it.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Retrying the read after a grant fills the Utils fields without waiting for
                    // the next resume.
                    this.isPermission = true;
                    imeiNumberGetMethod();
                    return;
                }
                this.isPermission = false;
                // A denial immediately asks again with the same request code, so the dialog
                // repeats until the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 100);
                return;
            default:
                return;
        }
    }
}
