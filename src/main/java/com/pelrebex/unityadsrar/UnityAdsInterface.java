/*
 * Picks one cross-promotion ad from a JSON list cached on the device, launches AdsActivity to show
 * it, and reports results back to a Unity scene through UnitySendMessage. Both showAds overloads
 * read adsData.json from the adsData folder under the app's files directory. They keep only
 * entries whose banner and icon files are present in that folder, split them into priority and
 * non-priority lists, and choose between the lists using a counter kept in shared preferences.
 * getFilename builds every path into that folder. The startAdsDataDownload overloads start
 * FetchDataService at most once per day, judged by the "lastAdsCallTime" preference. The overloads
 * without a Context take it from UnityPlayer.currentActivity.
 */
package com.pelrebex.unityadsrar;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityAdsInterface {

    /**
     * Calls per cycle: the call whose incremented counter reaches this value prefers priority ads,
     * so with 2 every second call does.
     */
    static int priorityAdsCounter = 2;

    /**
     * packageName is the caller's own package and is used only to drop the caller's own entry from
     * the candidates. The three no-ad paths log error 1, 2 or 3 and then call adsFailedToLoad
     * instead of starting AdsActivity.
     */
    public static void showAds(String packageName,Context context) {

        // getFilename also creates the adsData folder if needed, so the JSON is expected inside
        // that folder, not directly in filesDir.
        File adsDataFile = new File(getFilename(context,"adsData.json"));
        if (adsDataFile.exists()) {
            // The listing contains adsData.json itself plus any banner and icon images stored
            // beside it; each entry is later compared by name against the banner file names.
            File[] files = new File(context.getFilesDir(), "adsData").listFiles();
            if (files.length > 0) {

                boolean showPriorityAds = false;
                // The counter survives restarts because it lives in shared preferences. Example
                // with priorityAdsCounter 2: stored 0 becomes 1, is saved, and this call prefers
                // non-priority ads; the next call turns 1 into 2, matches, stores 0 and prefers
                // priority ads.
                int adsCounterCurrent = SharedPreferenceHelper.getSharedPreferenceInt(context, "adsCounter", 0);
                adsCounterCurrent++;
                if (adsCounterCurrent == priorityAdsCounter) {
                    SharedPreferenceHelper.setSharedPreferenceInt(context, "adsCounter", 0);
                    showPriorityAds = true;
                } else {
                    SharedPreferenceHelper.setSharedPreferenceInt(context, "adsCounter", adsCounterCurrent);
                }

                ArrayList<JSONObject> priorityAds = new ArrayList<>();
                ArrayList<JSONObject> nonPriorityAds = new ArrayList<>();
                // For each folder entry the JSON is read and parsed again, and an ad qualifies
                // when one of its banner file names equals this entry's name. An ad matched by
                // several entries is added once per match, which raises its share of the random
                // pick.
                for (File file : files) {
                    try {
                        // The buffer is sized from available() and filled by a single read, then
                        // decoded as UTF-8 before parsing.
                        InputStream is = new FileInputStream(adsDataFile);
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String jsonString = new String(buffer, "UTF-8");
                        JSONObject adsDataObject = new JSONObject(jsonString);
                        JSONArray adsDataArray = adsDataObject.getJSONArray("adsData");
                        for (int i = 0; i < adsDataArray.length(); i++) {
                            JSONObject object = adsDataArray.getJSONObject(i);
                            // Never advertise the calling app itself
                            if (!packageName.equalsIgnoreCase(object.getString("appPackageName"))) {
                                boolean adsBannerExist = false;
                                JSONArray banners = object.getJSONArray("appBanners");
                                for (int j = 0; j < banners.length(); j++) {
                                    // Only the last path segment of each banner URL is kept, e.g.
                                    // "a/img/b1.png" becomes "b1.png", which must equal the folder
                                    // entry's name ignoring case.
                                    String[] bannerUrlArray = banners.getJSONObject(j).getString("bannerUrl").split("/");
                                    String bannerFileName = bannerUrlArray[bannerUrlArray.length - 1];

                                    // The icon is checked the same way, by its last URL segment
                                    // inside the adsData folder; a banner match without its icon
                                    // file does not qualify the ad.
                                    String[] iconUrlArray = object.getString("appIcon").split("/");
                                    File appIconFile = new File(getFilename(context,iconUrlArray[iconUrlArray.length - 1]));

                                    Log.e("file names", file.getName() + " - " + bannerFileName + getFilename(context, object.getString("appIcon")));
                                    if (file.getName().equalsIgnoreCase(bannerFileName) && appIconFile.exists()) {
                                        adsBannerExist = true;
                                    }
                                }
                                if (adsBannerExist) {
                                    // An appPriority of "0" puts the ad in the non-priority list;
                                    // any other value, such as "1", counts as priority.
                                    if (object.getString("appPriority").equalsIgnoreCase("0")) {
                                        nonPriorityAds.add(object);
                                    } else {
                                        priorityAds.add(object);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any read or parse error, such as a missing appBanners or appPriority
                        // key, ends this entry's pass, but ads collected on earlier passes are
                        // kept.
                        e.printStackTrace();
                        adsDataFile = null;
                    }
                }
                Intent intent = new Intent(context, AdsActivity.class);
                // On a priority turn, priority ads are drawn first and non-priority ones are the
                // fallback; on other turns the order is reversed. One list entry is picked at
                // random and passed as JSON text in the "currentItem" extra.
                if (showPriorityAds) {
                    if (priorityAds.size() > 0) {
                        intent.putExtra("currentItem", priorityAds.get(new Random().nextInt(priorityAds.size())).toString());
                    } else if (nonPriorityAds.size() > 0) {
                        intent.putExtra("currentItem", nonPriorityAds.get(new Random().nextInt(nonPriorityAds.size())).toString());
                    } else {
                        Log.e("error", "3");
                        adsFailedToLoad();
                        return;
                    }
                } else {
                    if (nonPriorityAds.size() > 0) {
                        intent.putExtra("currentItem", nonPriorityAds.get(new Random().nextInt(nonPriorityAds.size())).toString());
                    } else if (priorityAds.size() > 0) {
                        intent.putExtra("currentItem", priorityAds.get(new Random().nextInt(priorityAds.size())).toString());
                    } else {
                        Log.e("error", "3");
                        adsFailedToLoad();
                        return;
                    }
                }

                context.startActivity(intent);
            } else {
                Log.e("error", "2");
                adsFailedToLoad();
            }
        } else {
            Log.e("error", "1");
            adsFailedToLoad();
        }
    }

    /**
     * Same steps as the overload above, but the Context is UnityPlayer.currentActivity, so a Unity
     * activity must be current when this runs.
     */
    public static void showAds(String packageName) {
        Context context = UnityPlayer.currentActivity;
        File adsDataFile = new File(getFilename(context,"adsData.json"));
        if (adsDataFile.exists()) {
            File[] files = new File(context.getFilesDir(), "adsData").listFiles();
            if (files.length > 0) {

                boolean showPriorityAds = false;
                int adsCounterCurrent = SharedPreferenceHelper.getSharedPreferenceInt(context, "adsCounter", 0);
                adsCounterCurrent++;
                if (adsCounterCurrent == priorityAdsCounter) {
                    SharedPreferenceHelper.setSharedPreferenceInt(context, "adsCounter", 0);
                    showPriorityAds = true;
                } else {
                    SharedPreferenceHelper.setSharedPreferenceInt(context, "adsCounter", adsCounterCurrent);
                }

                ArrayList<JSONObject> priorityAds = new ArrayList<>();
                ArrayList<JSONObject> nonPriorityAds = new ArrayList<>();
                for (File file : files) {
                    try {
                        InputStream is = new FileInputStream(adsDataFile);
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String jsonString = new String(buffer, "UTF-8");
                        JSONObject adsDataObject = new JSONObject(jsonString);
                        JSONArray adsDataArray = adsDataObject.getJSONArray("adsData");
                        for (int i = 0; i < adsDataArray.length(); i++) {
                            JSONObject object = adsDataArray.getJSONObject(i);
                            // Never advertise the calling app itself
                            if (!packageName.equalsIgnoreCase(object.getString("appPackageName"))) {
                                boolean adsBannerExist = false;
                                JSONArray banners = object.getJSONArray("appBanners");
                                for (int j = 0; j < banners.length(); j++) {
                                    String[] bannerUrlArray = banners.getJSONObject(j).getString("bannerUrl").split("/");
                                    String bannerFileName = bannerUrlArray[bannerUrlArray.length - 1];

                                    String[] iconUrlArray = object.getString("appIcon").split("/");
                                    File appIconFile = new File(getFilename(context,iconUrlArray[iconUrlArray.length - 1]));

                                    Log.e("file names", file.getName() + " - " + bannerFileName + getFilename(context, object.getString("appIcon")));
                                    if (file.getName().equalsIgnoreCase(bannerFileName) && appIconFile.exists()) {
                                        adsBannerExist = true;
                                    }
                                }
                                if (adsBannerExist) {
                                    if (object.getString("appPriority").equalsIgnoreCase("0")) {
                                        nonPriorityAds.add(object);
                                    } else {
                                        priorityAds.add(object);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsDataFile = null;
                    }
                }
                Intent intent = new Intent(context, AdsActivity.class);
                if (showPriorityAds) {
                    if (priorityAds.size() > 0) {
                        intent.putExtra("currentItem", priorityAds.get(new Random().nextInt(priorityAds.size())).toString());
                    } else if (nonPriorityAds.size() > 0) {
                        intent.putExtra("currentItem", nonPriorityAds.get(new Random().nextInt(nonPriorityAds.size())).toString());
                    } else {
                        Log.e("error", "3");
                        adsFailedToLoad();
                        return;
                    }
                } else {
                    if (nonPriorityAds.size() > 0) {
                        intent.putExtra("currentItem", nonPriorityAds.get(new Random().nextInt(nonPriorityAds.size())).toString());
                    } else if (priorityAds.size() > 0) {
                        intent.putExtra("currentItem", priorityAds.get(new Random().nextInt(priorityAds.size())).toString());
                    } else {
                        Log.e("error", "3");
                        adsFailedToLoad();
                        return;
                    }
                }

                context.startActivity(intent);
            } else {
                Log.e("error", "2");
                adsFailedToLoad();
            }
        } else {
            Log.e("error", "1");
            adsFailedToLoad();
        }
    }

    /**
     * Tells the Unity object named "AdsObject" to run its failedToLoad method; showAds calls this
     * on each of its no-ad paths.
     */
    public static void adsFailedToLoad() {
        Log.e("UnityAdsInterface","error");
        UnityPlayer.UnitySendMessage("AdsObject", "failedToLoad", "ads closed");
    }

    /**
     * This and the next three callbacks each send one fixed message to a method of the same
     * "AdsObject"; this class never calls them itself.
     */
    public static void closeAds() {
        UnityPlayer.UnitySendMessage("AdsObject", "closeAds", "ads closed");
    }

    public static void pauseAds() {
        UnityPlayer.UnitySendMessage("AdsObject", "pauseAds", "ads paused");
    }

    public static void resumeAds() {
        UnityPlayer.UnitySendMessage("AdsObject", "resumeAds", "ads resumed");
    }

    public static void redirectedAds() {
        UnityPlayer.UnitySendMessage("AdsObject", "redirectedAds", "ads redirect");
    }

    /**
     * Returns a path inside filesDir/adsData, creating that folder first if it is missing, e.g.
     * "b1.png" becomes "<filesDir>/adsData/b1.png".
     */
    public static String getFilename(Context context, String filePathName) {
        File file = new File(context.getFilesDir(), "adsData");
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + filePathName);
    }

    /**
     * Starts FetchDataService with the caller's package name only when strictly more than one day
     * has passed since the time stored in "lastAdsCallTime".
     */
    public static void startAdsDataDownload(String packageName,Context context) {
        // The stored time is a string of epoch milliseconds; the default "0" makes the difference
        // larger than a day, so with no stored value the service starts. A non-numeric stored
        // string makes parseLong throw.
        long lastAdsCallTime = Long.parseLong(SharedPreferenceHelper.getSharedPreferenceString(context, "lastAdsCallTime", "0"));
        long difference = Calendar.getInstance().getTimeInMillis() - lastAdsCallTime;
        // 60*60*24*1000 = 86,400,000 ms, which fits in int before it is widened to long; a gap of
        // exactly this length does not start the service.
        long day = 60 * 60 * 24 * 1000;
        if(difference > day) {
            Intent intent = new Intent(context, FetchDataService.class);
            intent.putExtra("packageName",packageName);
            context.startService(intent);
        }
    }

    /**
     * Same daily check as the overload above, with the Context taken from
     * UnityPlayer.currentActivity.
     */
    public static void startAdsDataDownload(String packageName) {
        Context context = UnityPlayer.currentActivity;
        long lastAdsCallTime = Long.parseLong(SharedPreferenceHelper.getSharedPreferenceString(context, "lastAdsCallTime", "0"));
        long difference = Calendar.getInstance().getTimeInMillis() - lastAdsCallTime;
        long day = 60 * 60 * 24 * 1000;
        if(difference > day) {
            Intent intent = new Intent(context, FetchDataService.class);
            intent.putExtra("packageName",packageName);
            context.startService(intent);
        }
    }

}
