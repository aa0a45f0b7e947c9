/*
 * Static helpers that read app settings from default SharedPreferences and resources, build
 * loading dialogs, check phone-state permission and screen state, and copy Firebase Remote Config
 * values into the RemoteConfig singleton. Several helpers reach the application through
 * AppController.getInstance() rather than the Context they are given, so that instance must exist
 * before they run. The helpers that cast their Context to Activity (isPermissionGranted,
 * getRemoteConfig) must be given an Activity.
 */
package com.welneren.listeningskills.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.model.UserConfig;

import java.util.ArrayList;
import java.util.Random;

public class Utils {

    /**
     * Consults three sources in turn, each only while hide is still false. First the is_hide_ads
     * string resource, read with Boolean.parseBoolean, so anything but "true" (ignoring case)
     * counts as false. Then the "isPay" flag in default preferences, then
     * AppController.getIsHideAds(). Exceptions from any lookup are swallowed and leave the flags
     * as they were.
     */
    public static boolean getIsHideAds() {
        Boolean isPay = false;
        Boolean hide = false;
        String hideAds = "false";
        try {
            hideAds = AppController.getInstance().getResources().getString(R.string.is_hide_ads);
        }
        catch (Exception ex) {

        }

        try {
            if (hideAds != "") {
                hide = Boolean.parseBoolean(hideAds);
            }
            if(!hide) {
                SharedPreferences m_shared_pref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getContext());
                isPay = m_shared_pref.getBoolean("isPay", false);
                hide = isPay ? isPay : hide;

                if (!hide) {
                    hide = AppController.getInstance().getIsHideAds();
                }
            }
        }
        catch (Exception ex) {

        }
        return false;
    }

    public static boolean getIsTablet() {
        // Reads the isTablet bool resource through the application's resources; getUserSettings
        // uses it to pick the larger text sizes.
        boolean isTablet = AppController.getInstance().getResources().getBoolean(R.bool.isTablet);
        return isTablet;
    }

    /**
     * Builds a UserConfig from default preferences: "example_list" picks the text size,
     * "example_switch" sets auto scroll and "sync_data" becomes the sync source.
     */
    public static UserConfig getUserSettings() {
        SharedPreferences m_shared_pref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getContext());

        UserConfig userConfig = new UserConfig();

        Boolean isTablet = Utils.getIsTablet();

        String textSizeOptions = m_shared_pref.getString("example_list", "-1");
        int option = -1;

        // The preference is stored as a string, so it is first mapped to an int. Any value other
        // than "0", "1" or "2", including the "-1" default when unset, leaves option at -1.
        switch(textSizeOptions) {
            case "0":
                option = 0;
                break;

            case "1":
                option = 1;
                break;

            case "2":
                option = 2;
                break;

            default:

                break;
        }

        // Sizes step by 2, and tablets get 6 more than phones; for example "2" gives 16 on a phone
        // and 22 on a tablet. The default branch matches option 1, so an unset or unknown
        // preference yields 14 or 20.
        switch(option) {
            case 0:
                userConfig.setTextSize(isTablet ? 18 : 12);
                break;

            case 1:
                userConfig.setTextSize(isTablet ? 20 : 14);
                break;

            case 2:
                userConfig.setTextSize(isTablet ? 22 : 16);
                break;
            default:
                userConfig.setTextSize(isTablet ? 20 : 14);
                break;
        }

        Boolean scrollOptions = m_shared_pref.getBoolean("example_switch", false);
        userConfig.setAutoScroll(scrollOptions);
        String syncOptions = m_shared_pref.getString("sync_data", "0");
        // sync_data must hold a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException out of this method.
        userConfig.setSyncSource(Integer.parseInt(syncOptions));
        return userConfig;
    }

    /**
     * Returns true with probability one in three: nextInt(3) yields 0, 1 or 2, and only index 1
     * holds true.
     */
    public static boolean getRandomShowAds() {
        ArrayList<Boolean> showAdsList = new ArrayList<>();
        showAdsList.add(false);
        showAdsList.add(true);
        showAdsList.add(false);
        int index = new Random().nextInt(showAdsList.size());
        return showAdsList.get(index);
    }

    /**
     * Checks READ_PHONE_STATE against the application context. If it is missing, starts a
     * permission request with request code 1 and returns false at once, so the user's answer
     * arrives later in the Activity's onRequestPermissionsResult and the caller has to check again
     * then.
     */
    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(AppController.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_GRANTED){

                return true;

            } else {

                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException here.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;

        }
    }

    /**
     * Builds a dialog with the StyledDialog theme, spinner style and the chosen SpinKit animation;
     * callers must keep the returned dialog, since the one passed in is not modified. Unknown
     * loaderType values fall back to ChasingDots, and a null loaderType makes the string switch
     * throw NullPointerException.
     */
    public static ProgressDialog getProgressDialog(Context current, ProgressDialog progressDialog, String loaderType, String message) {
        progressDialog = new ProgressDialog(current, R.style.StyledDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Sprite d = null;
        switch (loaderType) {
            case "ROTATINGPLANE":
                d = new RotatingPlane();
                break;

            case "DOUBLEBOUNCE":
                d = new DoubleBounce();
                break;

            case "FADINGCIRCLE":
                d = new FadingCircle();
                break;

            case "CIRCLE":
                d = new Circle();
                break;

            case "CHASINGDOTS":
                d = new ChasingDots();
                break;

            default:
                d = new ChasingDots();
                break;
        }

        progressDialog.setIndeterminateDrawable(d);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static boolean isScreenOn(Context ctx) {
        // On API 20 and later, the screen counts as on when any display is in a state other than
        // STATE_OFF, so dozing and other non-off states count as on. Older versions fall back to
        // PowerManager.isScreenOn().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        } else {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            //noinspection deprecation
            return pm.isScreenOn();
        }
    }

    /**
     * Installs the XML defaults, copies ADSTYPE and API into RemoteConfig immediately, then starts
     * an asynchronous fetch. The copied values are whatever is active at this moment (defaults or
     * a previously activated fetch), so newly fetched values reach RemoteConfig only on a later
     * call, after activateFetched has run.
     */
    public static void getRemoteConfig(Context current) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig =
                FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        RemoteConfig.getInstance().setAdsType(mFirebaseRemoteConfig.getString("ADSTYPE"));
        RemoteConfig.getInstance().setApi(mFirebaseRemoteConfig.getString("API"));

        long cacheExpiration = 3600; // 1 hour in seconds.

        // Fetched values are cached for 3600 seconds, and a fetch inside that window is served
        // from the cache. The listener is bound to current, which must be an Activity, and is
        // removed when that Activity stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener((Activity) current, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }

                    }
                });
    }
}
