/*
 * Asks the common service, off the UI thread, for home picture data that matches the screen's
 * resolution string, then decides on the UI thread where that picture belongs inside the theme
 * directory. When retCode is "0000", the picture is kept as <picname>.png in that directory. Its
 * name is stored under "currentSplashPngKey" in shared preferences right away if the file is
 * already there, or else after the download finishes and the file exists.
 */
package com.chinamobile.schebao.lakala.bll.task;

import android.os.AsyncTask;

import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.theme.ThemeManager;
import com.chinamobile.schebao.lakala.common.LklSharedPreferences;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.fenvetix.library.task.DownloadTask;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class SplashTask extends AsyncTask<Void, Void, ResultForService> {

    @Override
    protected ResultForService doInBackground(Void... params) {
        // Any exception leaves the result null, which onPostExecute treats as nothing to do.
        ResultForService result = null;
        try {
            String imgSize = ThemeManager.getResulation();
            result = CommonServiceManager.getInstance().getMobilehomePic(imgSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultForService result) {
        if (result != null && "0000".equals(result.retCode)) {
            // retData is cast without a check, so it must hold a JSONObject whenever retCode is
            // "0000".
            JSONObject data = ((JSONObject) result.retData);
            final String splashFileName = data.optString("picname");
            // 判断图片是否已经存在
            File themeDir = ThemeManager.getThemeDir();
            final String ulrStr = data.optString("updateurl");
            final String savePath = themeDir.getAbsolutePath() + File.separator + splashFileName + ".png";

            final File file = new File(savePath);
            // A picname whose resolved path leaves the theme directory, such as one with ".."
            // segments, is rejected before anything is checked or downloaded.
            if (!isInsideDir(themeDir, file)) {
                Util.log("splash file name is invalid");
                return;
            }

            if (file.exists()) {
                Util.log("splash file is already exists,no use to download");
                LklSharedPreferences.getInstance().putString("currentSplashPngKey", splashFileName);
            } else {
                DownloadTask task = new DownloadTask(ulrStr, savePath);
                task.setiDownloadTask(new DownloadTask.IDownloadTask() {
                    @Override
                    public void downloadCompleted() {
                        Util.log("download splash completed");
                        // The preference changes only once the file is on disk, so a download that
                        // produces no file leaves the earlier splash name in place.
                        if (file.exists()) {
                            Util.log("download splash completed && file exists");
                            LklSharedPreferences.getInstance().putString("currentSplashPngKey", splashFileName);
                        }
                    }
                });
                task.execute();
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and links are resolved first. The
     * separator added to the base keeps a sibling such as "theme2" from matching "theme". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
