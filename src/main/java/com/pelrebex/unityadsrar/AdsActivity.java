/*
 * Shows a full-screen cross-promotion ad built from the JSON object passed as the "currentItem"
 * extra of the launching Intent. Its icon and banner come from images already cached under the
 * app's files directory in "adsData", which FetchDataService fills in. Close, back and tap on the
 * ad all end the activity after notifying UnityAdsInterface, and pause and resume are forwarded to
 * it too.
 */
package com.pelrebex.unityadsrar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends Activity {

    ImageView imgAppIcon,imgBanner,imgClose;
    TextView txtAppName,txtAppTag,txtAppRate,txtDownload;
    RelativeLayout relMain;

    /**
     * Stays empty until loadAdsData reads "appLink", so it is only a real link once parsing has
     * reached that key.
     */
    String urlRedirect="";

    /**
     * Builds the path with the same folder layout as FetchDataService.getFilename, creating the
     * folder on first use, but takes a bare file name instead of a URL.
     */
    public static String getFilename(Context context, String fileName) {
        File file = new File(context.getFilesDir(), "adsData");
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/"+fileName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        imgAppIcon=findViewById(R.id.imgAppIcon);
        imgBanner=findViewById(R.id.imgBanner);
        imgClose=findViewById(R.id.imgClose);
        txtAppName=findViewById(R.id.txtAppName);
        txtAppTag=findViewById(R.id.txtAppTag);
        txtAppRate=findViewById(R.id.txtAppRate);
        txtDownload=findViewById(R.id.txtDownload);
        relMain=findViewById(R.id.relMain);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnityAdsInterface.closeAds();
                finish();
            }
        });

        // A tap anywhere on the root layout opens the link. closeAds and then redirectedAds are
        // called even when no app could handle the Intent and the exception was ignored.
        relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlRedirect)));
                } catch (ActivityNotFoundException ignored) {

                }
                UnityAdsInterface.closeAds();
                UnityAdsInterface.redirectedAds();
                finish();
            }
        });

        loadAdsData();
    }

    /**
     * Each getString throws JSONException on a missing key, which is only logged, so views after
     * the failing key keep their layout defaults. Image paths use the last URL segment, for
     * example an icon ".../icons/cat.png" is read from adsData/cat.png. If that file is not
     * cached, decodeFile yields null and the view shows no image.
     */
    public void loadAdsData(){
        try {
            JSONObject jsonObject=new JSONObject(getIntent().getStringExtra("currentItem"));
            txtAppName.setText(jsonObject.getString("appName"));
            txtAppTag.setText(jsonObject.getString("appTagLine"));
            txtAppRate.setText(jsonObject.getString("appRating"));
            txtDownload.setText(jsonObject.getString("appDownloads"));

            urlRedirect=jsonObject.getString("appLink");

            String[] uri = jsonObject.getString("appIcon").split("/");
            final File iconFile = new File(getFilename(AdsActivity.this,uri[uri.length-1]));
            Bitmap bmpIcon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            imgAppIcon.setImageBitmap(bmpIcon);

            JSONArray arrBanners=jsonObject.getJSONArray("appBanners");
            // Picks one banner at random per display. FetchDataService caches every banner, so any
            // index should find its file.
            JSONObject bannerObj=arrBanners.getJSONObject(new Random().nextInt(arrBanners.length()));

            String[] uriBanner = bannerObj.getString("bannerUrl").split("/");
            final File bannerFile = new File(getFilename(AdsActivity.this,uriBanner[uriBanner.length-1]));
            Bitmap bmpBanner = BitmapFactory.decodeFile(bannerFile.getAbsolutePath());
            imgBanner.setImageBitmap(bmpBanner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back behaves like the close button rather than the default back handling.
     */
    @Override
    public void onBackPressed() {
        UnityAdsInterface.closeAds();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityAdsInterface.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityAdsInterface.resumeAds();
    }
}
