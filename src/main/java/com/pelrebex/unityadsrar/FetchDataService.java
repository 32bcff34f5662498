/*
 * Downloads the ads JSON manifest and caches it, plus every icon and banner image it lists, under
 * files/adsData. AdsActivity later reads those images back by the same last-URL-segment file
 * names. Each start command runs a background DownloadAdsTask. It first saves the manifest, then
 * walks its "adsData" entries, skipping the one whose package name matches packageName. When all
 * steps succeed it stores the current time in milliseconds as "lastAdsCallTime" through
 * SharedPreferenceHelper.
 */
package com.pelrebex.unityadsrar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchDataService extends Service {
    String TAG="FetchDataService";
    String packageName="";
    Context context;

    @Override
    public void onCreate() {
        Log.e(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"onStartCommand");
        context=this;
        // A sticky restart delivers a null Intent, so the service falls back to its own package
        // name for the self-exclusion check.
        packageName=intent!=null ? intent.getStringExtra("packageName") : getPackageName();
        // Every start launches a fresh task on the thread pool, so it does not wait behind other
        // AsyncTasks on the default serial executor.
        new DownloadAdsTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, "");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG,"onDestroy");
    }

    /**
     * Keeps only the last path segment, so ".../banners/b1.png" maps to adsData/b1.png. Two URLs
     * ending in the same name share one cache file.
     */
    public static String getFilename(Context context, String ads_url) {
        File file = new File(context.getFilesDir(), "adsData");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uri[]=ads_url.split("/");
        return (file.getAbsolutePath() + "/"+uri[uri.length-1]);
    }

    private class DownloadAdsTask extends AsyncTask<String, String, File> {

        /**
         * Read once when the task is created. Setting the system property "adsDataUrl" replaces
         * the default manifest address.
         */
        String jsonUrl=System.getProperty("adsDataUrl", "https://ads.example/app/ads-unity/adsData.json");

        @Override
        protected void onPreExecute() { super.onPreExecute();
            Log.e(TAG,"DownloadAdsTask start");

        }

        /**
         * Works in two phases. Phase one copies the manifest to disk, and phase two parses it and
         * fills the image cache. A failure in phase one skips phase two.
         */
        @Override
        protected File doInBackground(String... params) {
            Log.e(TAG,"DownloadAdsTask process");
            URL url;
            int filesize;
            URLConnection con;
            File adsFile=null;
            try {
                url = new URL(jsonUrl);
                con = url.openConnection();
                con.setConnectTimeout(60000);
                con.setReadTimeout(60000);
                // Asks for an uncompressed body so the reported content length equals the number
                // of bytes readFully must read into the buffer.
                con.setRequestProperty("Accept-Encoding", "identity");
                filesize = con.getContentLength();

                DataInputStream in = new DataInputStream(con.getInputStream());
                // The manifest file is overwritten on every run, unlike the images, which are kept
                // once present.
                adsFile=new File(getFilename(context,jsonUrl));
                byte data[] = new byte[filesize];
                in.readFully(data);
                in.close();

                DataOutputStream fw = new DataOutputStream(new FileOutputStream(adsFile));
                fw.write(data);
                fw.flush();
                fw.close();
            }
            catch (Exception e){
                e.printStackTrace();
                adsFile=null;
            }
            if(adsFile!=null) {
                try {
                    InputStream is = new FileInputStream(adsFile);
                    // Reads the whole local manifest in one go, sizing the buffer from
                    // available().
                    int size = is.available();

                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    String json = new String(buffer, "UTF-8");
                    JSONObject object = new JSONObject(json);

                    JSONArray adsArr = object.getJSONArray("adsData");
                    for(int i=0;i<adsArr.length();i++){
                        JSONObject currentObj=adsArr.getJSONObject(i);
                        // The running app's own entry is not cached
                        if(!(packageName.equalsIgnoreCase(currentObj.getString("appPackageName")))){
                            File iconFile = new File(getFilename(context,currentObj.getString("appIcon")));
                            // An image is fetched only when its file is missing. A new image
                            // published under an existing file name is therefore never downloaded
                            // again.
                            if(!iconFile.exists()){
                                URL urlI = new URL(currentObj.getString("appIcon"));
                                URLConnection conI = urlI.openConnection();
                                int fileSizeI = conI.getContentLength();

                                // Sized from the server's content length, like the manifest
                                // buffer.
                                byte dataI[] = new byte[fileSizeI];
                                DataInputStream inI = new DataInputStream(urlI.openStream());

                                inI.readFully(dataI);
                                inI.close();

                                DataOutputStream fwI = new DataOutputStream(new FileOutputStream(iconFile));
                                fwI.write(dataI);
                                fwI.flush();
                                fwI.close();
                            }

                            // All banners are cached, not just one, because AdsActivity chooses
                            // among them at random.
                            JSONArray arrBanners=currentObj.getJSONArray("appBanners");
                            for(int j=0;j<arrBanners.length();j++){
                                JSONObject bannerObj=arrBanners.getJSONObject(j);

                                File bannerFile = new File(getFilename(context,bannerObj.getString("bannerUrl")));
                                if(!bannerFile.exists()){
                                    URL urlB = new URL(bannerObj.getString("bannerUrl"));
                                    URLConnection conB = urlB.openConnection();
                                    int fileSizeB = conB.getContentLength();

                                    byte dataB[] = new byte[fileSizeB];
                                    DataInputStream inB = new DataInputStream(urlB.openStream());

                                    inB.readFully(dataB);
                                    inB.close();

                                    DataOutputStream fwB = new DataOutputStream(new FileOutputStream(bannerFile));
                                    fwB.write(dataB);
                                    fwB.flush();
                                    fwB.close();
                                }
                            }
                        }
                    }

                    // Reached only if the whole manifest and all its images were processed. Any
                    // exception returns null and leaves the previous timestamp in place.
                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();
                    SharedPreferenceHelper.setSharedPreferenceString(context,"lastAdsCallTime",""+currentTime);
                }
                catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }else Log.e(TAG,"DownloadAdsTask error");
            // Gives the manifest file on success, or null when phase one failed.
            return adsFile;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            Log.e(TAG,"DownloadAdsTask complete");
        }
    }
}
