/*
 * Serves as the home screen: it routes to the search and downloaded-files screens, offers a store
 * rating link, and drives ads through a shared AdsUtil. onCreate asks for write permission, copies
 * ad settings into AdsUtil, and initialises the ad platforms. It then either schedules an
 * interstitial or preloads one. onResume reattaches and shows the banner, and onDestroy cancels
 * the pending ad and destroys the helper. When redirection is enabled and a package name is set,
 * the activity replaces itself with InstallNewAppActivity after 200 ms.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsUtil;

public class MainActivity extends BaseActivity {
    public static boolean isPlayerNotificationCreated = false;
    public final String TAG = MainActivity.class.getName();



    @BindView(R.id.btnOpenSearchActivity)
    Button btnOpenSearchActivity;

    @BindView(R.id.btnShowDownloadedFiles)
    Button btnShowDownloadedFiles;

    @BindView(R.id.imageViewRateApp)
    ImageView imageViewRateApp;

    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;

    private AdsUtil adsUtil;
    private Handler adOnStartHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the generated binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);


        if (!UtilityHelper.checkFileWritePermission(this)) {
            UtilityHelper.requestFileWritePermission(this, 111);
        }

      AppConstants.setAdsUtilConstantsFromAppConstants();
      adsUtil = MusicApplication.getAdsHelperInstance(this,getApplicationContext());
      adsUtil.initAdPlatforms();
      adsUtil.setBannerContainerView( relativeLayoutAdsContainer );

      if(AppConstants.SHOW_ADS){
         // AUTOLOAD_INTERSTITIAL also gates preloading a rewarded ad here, separately from the
         // interstitial handled below.
         if( AdsUtil.AUTOLOAD_INTERSTITIAL) {
             adsUtil.loadRewarded(MainActivity.this,false,false);
         }
          // With SHOW_AD_ON_START the interstitial is shown after the delay and not preloaded
          // here. Otherwise it is only preloaded when autoloading is on.
          if( AppConstants.SHOW_AD_ON_START){
              adOnStartHandler = new Handler();
              // The delay is in milliseconds, so SHOW_AD_AFTER_SECONDS of 3 posts the ad after
              // 3000 ms. onDestroy removes it, since destroy clears the ads it would use.
              adOnStartHandler.postDelayed(
                      () -> adsUtil.showInterstitialAd(MainActivity.this, false)
                      , AppConstants.SHOW_AD_AFTER_SECONDS * 1000);
          }else if( AdsUtil.AUTOLOAD_INTERSTITIAL){
              adsUtil.loadInterstitialAd(MainActivity.this,false,false);
          }
      }


        // Checked independently of SHOW_ADS, so the redirect happens even after ads were set up.
        // finish() removes this activity, so pressing back from the new screen does not return
        // here.
        if(AppConstants.REDIRECT_TO_NEW_APP && AppConstants.NEW_APP_PACKAGE_NAME!=null && !AppConstants.NEW_APP_PACKAGE_NAME.isEmpty()){
            Handler delay = new Handler();
            delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, InstallNewAppActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( AppConstants.SHOW_ADS) {
            // The container is set again on each resume so the banner is attached to this
            // activity's layout before showBanner runs.
            adsUtil.setBannerContainerView(relativeLayoutAdsContainer);
            adsUtil.showBanner();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending post on this handler, including the
        // start-up ad. The try keeps a failure in ad cleanup from propagating out of onDestroy.
        try {
            if (adOnStartHandler != null)
                adOnStartHandler.removeCallbacksAndMessages(null);
            adsUtil.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnOpenSearchActivity)
    public void onClickBtnOpenSearchActivity() {
        // Each navigation click adds to AdsUtil's shared click count before the next screen
        // starts.
        AdsUtil.increaseCurrentClick();
        startActivity(new Intent(MainActivity.this, MusicSearchActivity.class));

    }

    @OnClick(R.id.btnShowDownloadedFiles)
    public void onClickBtnShowDownloadedFiles() {
        AdsUtil.increaseCurrentClick();
      startActivity(new Intent(MainActivity.this,DownloadedFilesActivity.class));
    }

    @OnClick(R.id.imageViewRateApp)
    public void onClickImageViewRateApp() {

        // Uses this app's own package, with the same market-then-web fallback as
        // InstallNewAppActivity.
        final String appPackageName = this.getPackageName();
        Uri uri = Uri.parse("market://details?id=" +appPackageName);
        Uri address = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, address));
        }

    }
}
