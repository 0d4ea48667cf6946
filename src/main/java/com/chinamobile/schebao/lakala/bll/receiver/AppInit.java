/*
 * Static startup helpers that set up theme, notification data, statistics, display metrics and
 * push checks, and drive the splash screen. initSplash shows the required order. initConfig
 * resolves the theme and splash image name, and initUI then draws the layout using that name.
 * initStepNext records statistics and screen size and starts background work, and postDelayed
 * moves on to LoginActivity after three seconds. Each entry point calls setFirstRun last, after
 * any code that reads isFirstRun. Screen metrics land in static Parameters fields shared across
 * the app.
 */
package com.chinamobile.schebao.lakala.bll.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.NotifyServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.bll.theme.AppIconConfigManager;
import com.chinamobile.schebao.lakala.bll.theme.ThemeManager;
import com.chinamobile.schebao.lakala.bll.theme.UpdateThemeImgManager;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.LklSharedPreferences;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.EScreenDensity;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.ui.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppInit {
    
    /**
     * Splash drawable name. It starts as app_splash and is replaced by configSplashPng, which must
     * run before initUI reads it.
     */
    private static String splashFileName = "app_splash";
    
    public static void initApp(Activity activity) {
        PreferenceManager
                .getDefaultSharedPreferences(activity);
        initDisply();
        ApplicationExtension.getInstance().setFirstRun();
    }
    
    public static void initShouDan(Activity mActivity) {
        initStepNext(mActivity);
        ApplicationExtension.getInstance().setFirstRun();
    }
    
    /**
     * initConfig must precede initUI because configSplashPng picks the image that initUI loads.
     * setFirstRun comes last so that initDefaultTheme still sees the first-run flag.
     */
    public static void initSplash(Activity activity, SharedPreferences sp, int activityID) {
        initConfig(sp);
        initUI(activity, activityID);
        initStepNext(activity);
        postDelayed(activity);
        ApplicationExtension.getInstance().setFirstRun();
    }
    
    public static void initConfig(SharedPreferences sp) {
        configTheme(sp);
        configNotify();
        configSplashPng();
    }
    
    public static void initUI(Activity activity, int activityID) {
        Drawable splashPic = ThemeManager.getPngDrawable(splashFileName);
        // The layout must be set before findViewById can find the splash view.
        activity.setContentView(activityID);
        
        // With no themed image, the layout's own background is kept.
        if (splashPic != null) {
            activity.findViewById(R.id.app_splash).setBackgroundDrawable(
                    splashPic);
        }
        
        // Only channel "2" makes the small logo image visible; otherwise its visibility is left as
        // the layout defines it.
        if (Util.getChanel().equals("2")) {
            ((ImageView) activity.findViewById(R.id.id_image_smallLog))
                    .setVisibility(View.VISIBLE);
        }
    }
    
    public static void initStepNext(Activity activity) {
        initStatistic();
        initDisply();
        asyInit(activity);
    }
    
    public static void configPushTime(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // commit writes synchronously and returns only after the value is stored.
        editor.putString("pushedDateTime", simpleDateFormat.format(new Date()));
        editor.commit();
    }
    
    public static void configNotify() {
        NotifyServiceManager.getInstance().initNotifyData();
    }
    
    public static void configTheme(SharedPreferences sp) {
        AppIconConfigManager.getInstance();
        initDefaultTheme();
        configThemeByVersion(sp);
        UpdateThemeImgManager.getInstance().initUpdateConfigFile();
    }
    
    public static void initDefaultTheme() {
        boolean isHasSkin = ThemeManager.isHasSkin();
        boolean isFirstRun = ApplicationExtension.getInstance().isFirstRun();
        // Resets to the default skin and moves the user icon config when no skin is installed or
        // on the first run.
        if (!isHasSkin || isFirstRun) {
            ThemeManager.restoreDefaultSkin();
            AppIconConfigManager.getInstance().moveUserConfig();
        }
    }
    
    public static void configThemeByVersion(SharedPreferences sp) {
        // A stored value of 0 means no version was recorded, so the skin is kept. Example: stored
        // 12 with current 13 restores the default skin, while 13 against 13 leaves it alone. A
        // non-numeric version code makes parseInt throw out of this method.
        int oldVersionCode = sp.getInt("updateVersionCode", 0);
        int curVersionCode = Integer.parseInt(Util.getVersionCode());
        if (oldVersionCode != 0 && oldVersionCode != curVersionCode) {
            ThemeManager.restoreDefaultSkin();
        }
    }
    
    public static void initStatistic() {
        Statistic.getInstance();
        Statistic.getInstance().updateFirstRunData();
    }
    
    /**
     * Copies the application's display metrics into the static Parameters fields and maps
     * densityDpi to an EScreenDensity.
     */
    public static void initDisply() {
        Resources resource = ApplicationExtension.getInstance()
                .getApplicationContext().getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        Parameters.densityDpi = dm.densityDpi;
        Parameters.screenWidth = dm.widthPixels;
        Parameters.screenHeight = dm.heightPixels;
        
        Util.log("fenvetix_tag",
                String.format("dm.densityDpi=%d,dm.density=%f", dm.densityDpi,
                        dm.density));
        Util.log("fenvetix_tag",
                String.format("width * height = %d * %d",
                        Parameters.screenWidth, Parameters.screenHeight));
        
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH: // 240
                Parameters.screenDensity = EScreenDensity.HDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                Parameters.screenDensity = EScreenDensity.MDPI;
                break;
            
            case DisplayMetrics.DENSITY_XHIGH: // 320
                Parameters.screenDensity = EScreenDensity.XHDPI;
                break;
            // 480 dpi is also mapped to XHDPI. Any other density, such as 120 or 213, leaves
            // Parameters.screenDensity as it was.
            case 480:
                Parameters.screenDensity = EScreenDensity.XHDPI;
                break;
        }
    }
    
    public static void asyInit(Context context) {
        // Runs AsyTask on a background thread registered with MutexThreadManager under the name
        // App_Initialize.
        MutexThreadManager.runThread("App_Initialize", new AsyTask());
    }
    
    /**
     * Background start-up work: it starts the statistics upload schedule, writes a general log
     * entry, then starts or stops the push check via launcher.
     */
    static class AsyTask implements Runnable {
        
        @Override
        public void run() {
            Statistic.getInstance().startUploadSchedule();
            Statistic.getInstance().writeLogOfGeneral();
            PushMessageManager.getInstance().launcher();
        }
    }
    
    public static void postDelayed(final Activity activity) {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread. After 3000 ms it opens LoginActivity and
		// finishes the splash activity.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(activity,
						LoginActivity.class));
				activity.finish();
			}
		}, 3000);
	}
    
    public static void initSwiprManager(Activity activity) {
        SwiperManager.getInstance(activity);
    }
    
    public static void clearParameters() {
        Parameters.clear();
    }
    
    public static void configSplashPng() {
        // Reads the saved splash name and falls back to app_splash when Util.isEmpty reports it
        // empty.
        splashFileName = LklSharedPreferences.getInstance().getString(
                "currentSplashPngKey");
        if (Util.isEmpty(splashFileName)) {
            splashFileName = "app_splash";
        }
    }
    
}
