/*
 * Finds skin images in the app's private theme directory, choosing a density subfolder from
 * Parameters.screenDensity: xhdpi or mdpi for those densities, and the theme root for every other
 * density. An image is looked up in the density subfolder first and in the root when it is absent,
 * then decoded into a bitmap or drawable. The same density value picks the resolution string sent
 * when a splash picture is requested. restoreDefaultSkin unpacks the bundled theme archive into
 * the theme directory, and isHasSkin reports whether that directory has any entry.
 */
package com.chinamobile.schebao.lakala.bll.theme;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.ZipUtil;
import com.chinamobile.schebao.lakala.datadefine.EScreenDensity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类似换肤功能
 */
public class ThemeManager {
    public static final String app_splash = "app_splash";
    public static final String home_icon_add = "home_icon_add";
    public static final String back_btn_bg = "back_btn_bg";
    public static final String back_btn_bg_down = "back_btn_bg_down";
    public static final String del_btn = "del_btn";
    public static final String sel_btn = "sel_btn";
    public static final String sel_btn_selected = "sel_btn_selected";
    public static final String second_tab = "second_tab";
    public static final String second_tab_r = "second_tab_r";
    public static final String second_tab_select = "second_tab_select";
    public static final String second_tab_select_r = "second_tab_select_r";
    public static final String second_icon_bg = "second_icon_bg";
    public static final String second_icon_new = "second_icon_new";
    public static final String second_icon_update = "second_icon_update";

    public static final String nav_bg = "nav_bg";
    public static final String deal_btn_bg = "deal_btn_bg";
    public static final String deal_btn_bg_down = "deal_btn_bg_down";

    /**
     * getResulation returns these, and the hdpi value for every density other than XHDPI and MDPI.
     */
    private final static String resulation_mdpi = "320_480";
    private final static String resulation_hdpi = "480_800";
    private final static String resulation_xhdpi = "720_1280";

    private final static String ThemeDir = "theme";
    private final static String xhdpiDir = "xhdpi";
    private final static String mdpiDir = "mdpi";

    private ThemeManager() {

    }

    static {
        // Runs once when the class is first initialized, before any static method of this class
        // runs.
        AppInit.initDisply();
    }

    public static File getThemeDir() {
        ApplicationExtension app = ApplicationExtension.getInstance();
        // getDir creates the directory if needed and returns the same path on each call.
        return app.getDir(ThemeDir, Context.MODE_PRIVATE);
    }

    /**
     * Returns theme/xhdpi for XHDPI and theme/mdpi for MDPI, creating them if missing; any other
     * density gets the theme directory itself.
     */
    public static File getResourceDir() {
        String path = null;
        EScreenDensity density = Parameters.screenDensity;
        switch (density) {
            case XHDPI:
                path = xhdpiDir;
                break;
            case MDPI:
                path = mdpiDir;
                break;
            default:
                break;
        }
        File dir = getThemeDir();
        if (path != null) {
            // getDir() 不接受含路径分隔符的名称，子目录需在主题目录下创建
            dir = new File(dir, path);
            dir.mkdirs();
        }
        return dir;
    }

    public static String getResulation() {
        String path = resulation_hdpi;
        EScreenDensity density = Parameters.screenDensity;
        switch (density) {
            case XHDPI:
                path = resulation_xhdpi;
                break;
            case MDPI:
                path = resulation_mdpi;
                break;
            default:
                break;
        }
        return path;
    }

    public static void restoreDefaultSkin() {
        Application app = ApplicationExtension.getInstance();
        File themDir = getThemeDir();
        try {
            // Failures while opening or unpacking are logged only, and the method returns
            // normally.
            InputStream is = app.getAssets().open("theme.zip");
            // 解压
            ZipUtil.unZipFolder(is, themDir.getAbsolutePath());
        } catch (Exception e) {
            Debugger dbg = new Debugger();
            dbg.log(e, true);
        }
    }

    public static boolean isHasSkin() {
        File themDir = getThemeDir();
        if (themDir != null) {
            // Any file or subfolder counts. listFiles returns null on an I/O error, which gives
            // false.
            File[] files = themDir.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * Tries the density subfolder first. For example, with XHDPI and "nav_bg.png" it opens
     * theme/xhdpi/nav_bg.png, else theme/nav_bg.png. It returns null after logging when neither
     * exists, and the caller must close any stream it gets.
     */
    public static FileInputStream getFileInputStream(String fileName) {
        File themeDir = ThemeManager.getThemeDir();
        String themeDirPath = themeDir.getAbsolutePath();
        String themeFilePath = null;
        switch (Parameters.screenDensity) {
            case XHDPI:
                themeFilePath = themeDirPath.concat(File.separator).concat(xhdpiDir)
                        .concat(File.separator).concat(fileName);
                break;
            case MDPI:
                themeFilePath = themeDirPath.concat(File.separator).concat(mdpiDir)
                        .concat(File.separator).concat(fileName);
                break;
            default:
                themeFilePath = themeDirPath.concat(File.separator).concat(fileName);
                break;
        }
        File themeFile = new File(themeFilePath);
        if (!themeFile.exists()) {
            // 如果 density 文件夹中没有，就拿主目录中
            themeFilePath = themeDirPath + File.separator + fileName;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(themeFilePath);
        } catch (FileNotFoundException e) {
            Debugger dbg = new Debugger();
            dbg.log(e, true);
        }
        return is;
    }

    public static Bitmap getBitmap(String fileFullName) {
        FileInputStream fis = getFileInputStream(fileFullName);
        Bitmap bmp = null;
        if (fis != null) {
            // decodeStream returns null for data it cannot decode, so a null result covers both
            // missing and undecodable files.
            bmp = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public static Bitmap getPngBitmap(String fileName) {
        // Appends ".png", so "nav_bg" goes through the same density lookup as "nav_bg.png".
        return getBitmap(fileName + ".png");
    }

    public static Drawable getPngDrawable(String fileName) {
        Bitmap bmp = getPngBitmap(fileName);
        return ImageUtil.BitmapToDrawable(bmp);
    }
}
