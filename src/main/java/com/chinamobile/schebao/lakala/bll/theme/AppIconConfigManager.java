/*
 * Holds the app's icon layout in memory as one shared instance: every icon, the fixed icons, the
 * favorite icons, the icons grouped by category, and the category id-to-name map. The constructor
 * parses JSON text from the app's private file and falls back to the bundled asset of the same
 * name when the file is missing or fails to load. Favorites and category groups hold the same
 * objects as appIcons, so a change to one icon shows in every list. Callers change favorites
 * through the add, remove and move methods, then call saveConfig, which renumbers favorites and
 * writes everything back to the private file. moveUserConfig carries favorites, matched by tag,
 * from the saved file into a fresh copy of the asset configuration.
 */
package com.chinamobile.schebao.lakala.bll.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.SparseArray;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.AppIconInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIconConfigManager {
    private final static String ConfigFileName = "appicon.config";
    private static AppIconConfigManager instance;
    private List<AppIconInfo> favoriteIcons;
    private List<AppIconInfo> appIcons;
    private List<AppIconInfo> fixedIcons;
    private Map<Integer, String> categorys;
    /**
     * Keyed by categoryId; each list is sorted by the icon's index field when loaded.
     */
    private SparseArray<List<AppIconInfo>> categoryIcons;

    private AppIconConfigManager() {
        this.favoriteIcons = new ArrayList<AppIconInfo>();
        this.appIcons = new ArrayList<AppIconInfo>();
        this.fixedIcons = new ArrayList<AppIconInfo>();
        this.categorys = new TreeMap<Integer, String>();
        this.categoryIcons = new SparseArray<List<AppIconInfo>>();
        loadConfig();
    }

    /**
     * Creates the single instance lazily; the first call reads and parses the configuration on the
     * calling thread.
     */
    public synchronized static AppIconConfigManager getInstance() {
        if (instance == null) {
            instance = new AppIconConfigManager();
        }
        return instance;
    }

    /**
     * 显示在主窗体面的按钮（一般这些功能按钮是固定不变的）
     */
    public List<AppIconInfo> getFixedIcons() {
        return this.fixedIcons;
    }

    /**
     * 全部的窗体图标，按钮，配置信息
     */
    public List<AppIconInfo> getAppIcons() {
        // Returns the live list, so edits that callers make to icons here are what the next
        // saveConfig writes.
        return this.appIcons;
    }

    /**
     * 常用功能的按钮类型
     */
    public List<AppIconInfo> getFavoriteIcons() {
        return this.favoriteIcons;
    }

    /**
     * 分类显示的按钮
     */
    public List<AppIconInfo> getIconsByCategory(int categoryId) {
        // Returns null for a category id that has no icons.
        return this.categoryIcons.get(categoryId);
    }

    /**
     * 类别
     */
    public Map<Integer, String> getCategory() {
        // A TreeMap, so it iterates in ascending id order.
        return this.categorys;
    }

    /**
     * Only the list position changes; the favoriteIndex fields keep their old values until
     * saveConfig renumbers them in list order. For example, [A,B,C] with index 2 becomes [C,A,B].
     * An out-of-range index does nothing.
     */
    public void setFavoriteIconToTop(int index) {
        int count = this.favoriteIcons.size();
        if (index >= 0 && index < count) {
            AppIconInfo icon = this.favoriteIcons.remove(index);
            this.favoriteIcons.add(0, icon);
        }
    }

    /**
     * index is a position in appIcons. Returns 0 when added, 1 when index is out of range, 2 when
     * that slot holds null, and 3 when the icon is already a favorite (favoriteIndex >= 0).
     */
    public int addFavorite(int index) {
        int errCode = 0;
        int count = this.appIcons.size();
        if (index >= 0 && index < count) {
            AppIconInfo icon = this.appIcons.get(index);
            if (icon == null) {
                errCode = 2; // 输入无效
            } else {
                if (icon.favoriteIndex >= 0) {
                    errCode = 3; // 已存在
                } else {
                    // 9999 marks the icon as a favorite and sorts it after lower-numbered
                    // favorites under the mode 1 comparator; saveConfig later replaces it with the
                    // icon's list position.
                    icon.favoriteIndex = 9999;
                    this.favoriteIcons.add(icon);
                }
            }
        } else {
            errCode = 1; // 找不到
        }
        return errCode;
    }

    /**
     * The argument is a position in the favoriteIcons list, not the value of an icon's
     * favoriteIndex field. It returns the same codes 0, 1 and 2 as addFavorite.
     */
    public int removeFavoriteByFavoriteIndex(int favoriteIndex) {
        int errCode = 0;
        int count = this.favoriteIcons.size();
        if (favoriteIndex >= 0 && favoriteIndex < count) {
            AppIconInfo icon = this.favoriteIcons.remove(favoriteIndex);
            if (icon == null) {
                errCode = 2;
            } else {
                // -1 keeps the icon out of favorites after a save and reload, since loadConfig
                // treats only values >= 0 as favorites.
                icon.favoriteIndex = -1;
            }
        } else {
            errCode = 1;
        }
        return errCode;
    }

    /**
     * Favorites are not written as an array of their own. Their membership and order travel in
     * each icon's favoriteIndex inside "icons". Fixed icons are written with their stored fields
     * unchanged.
     */
    public void saveConfig() {
        JSONObject json = new JSONObject();
        JSONObject item;

        JSONArray fix = new JSONArray();
        for (AppIconInfo icon : this.fixedIcons) {
            if (icon != null) {
                item = IconToJson(icon);
                if (item != null) {
                    fix.put(item);
                }
            }
        }

        // 按当前顺序重新编号收藏的按钮
        int favoriteIndex = 0;
        // These are the same objects as in appIcons, so the numbers set here are what the icons
        // loop below writes out. For example, favorites [C,A] get C=0 and A=1.
        for (AppIconInfo icon : this.favoriteIcons) {

            icon.favoriteIndex = favoriteIndex++;

        }

        JSONArray icons = new JSONArray();

        for (AppIconInfo icon : this.appIcons) {
            if (icon != null) {
                // Resets the grid position on the in-memory icons as well, not only in the written
                // JSON.
                icon.column = -1;
                icon.row = -1;
                item = IconToJson(icon);
                if (item != null) {
                    icons.put(item);
                }
            }
        }
        JSONArray category = new JSONArray();
        // The TreeMap gives ascending ids, so after a save the first category entry, which
        // loadConfig uses as the default category, is the smallest id.
        for (Integer key : this.categorys.keySet()) {

            String value = this.categorys.get(key);
            item = new JSONObject();

            try {
                item.put("id", key);
                item.put("name", value);
            } catch (JSONException e) {
            }
            category.put(item);
        }
        try {
            json.put("category", category);
            json.put("fixed", fix);
            json.put("icons", icons);
        } catch (JSONException e) {
        }
        writeConfig(json.toString());
    }

    public boolean reloadConfig() {
        return loadConfig();
    }

    /**
     * Replaces the in-memory state with the asset configuration only; the private file stays as it
     * was until saveConfig runs.
     */
    public boolean resetConfig() {
        return loadConfig(readConfigFromResource());
    }

    /**
     * The order matters. reloadConfig first reads favorites from the stored file, their tags and
     * indexes are captured, and then resetConfig loads the asset. Only asset icons whose tag was
     * captured become favorites again; captured tags missing from the asset are dropped. When
     * nothing was captured, the asset's own favorites stay.
     */
    public void moveUserConfig() {
        reloadConfig();
        Map<String, Integer> userConfig = new HashMap<String, Integer>();
        for (AppIconInfo icon : this.favoriteIcons) {
            userConfig.put(icon.tag, icon.favoriteIndex);
        }
        resetConfig();
        if (!userConfig.isEmpty()) {
            this.favoriteIcons.clear();
            for (AppIconInfo icon : this.appIcons) {
                if (userConfig.containsKey(icon.tag)) {
                    icon.favoriteIndex = userConfig.get(icon.tag);
                    this.favoriteIcons.add(icon);
                } else {
                    icon.favoriteIndex = -1;
                }
            }
            // Restores the captured order; for example, an icon captured with 0 comes before one
            // captured with 2.
            Collections.sort(this.favoriteIcons, new AppIconComparator<AppIconInfo>(1));
        }
        // 保存为新的配置文件
        saveConfig();
    }

    /**
     * Mode 0 orders by index, and any other mode orders by favoriteIndex. A null sorts after a
     * non-null, and a negative key sorts after any non-negative key. Equal keys, or two negative
     * keys, compare as 0.
     */
    public class AppIconComparator<T> implements Comparator<T> {
        private int mode;

        public AppIconComparator(int mode) {
            this.mode = mode;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 0;
            if (lhs != null || rhs != null) {
                if (lhs != null && rhs == null) {
                    result = -1; // lhs < rhs
                } else if (lhs == null && rhs != null) {
                    result = 1; // lhs > rhs
                } else if (lhs instanceof AppIconInfo) {
                    int left = 0;
                    int right = 0;
                    AppIconInfo iconLeft = (AppIconInfo) lhs;
                    AppIconInfo iconRight = (AppIconInfo) rhs;
                    switch (this.mode) {
                        case 0:
                            left = iconLeft.index;
                            right = iconRight.index;
                            break;
                        default:
                            left = iconLeft.favoriteIndex;
                            right = iconRight.favoriteIndex;
                            break;
                    }
                    if (left != right) {
                        if (left < 0 && right < 0) {

                        } else {
                            if (left < 0) {
                                result = 1; // lhs > rhs
                            } else if (right < 0) {
                                result = -1; // lhs < rhs
                            } else {
                                result = left > right ? 1: -1;
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns true if the private file loads; otherwise it returns the result of loading the
     * asset.
     */
    private boolean loadConfig() {
        boolean result = false;
        String config = readConfigFromFile();
        if (config == null || !loadConfig(config)) {
            config = readConfigFromResource();
            result = loadConfig(config);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds every list from the JSON. The "category", "fixed" and "icons" arrays must all be
     * present, or getJSONArray throws and the method logs and returns false. It returns true only
     * when at least one category and one icon were read.
     */
    private boolean loadConfig(String txtConfig) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(txtConfig);
            JSONArray category = json.getJSONArray("category");
            int count = category.length();
            int iconId = 0;
            String iconName = null;
            JSONObject item;
            int defaultCategoryId = 0;
            this.categorys.clear();
            for (int index = 0; index < count; index++) {
                item = category.getJSONObject(index);
                if (item == null) {
                    continue;
                }
                iconId = item.optInt("id", 0);
                iconName = item.optString("name", "");
                this.categorys.put(iconId, iconName);
                if (index == 0) {
                    // The first category's id becomes the categoryId of any entry that lacks one;
                    // for example, with a first id of 3, such an icon joins group 3.
                    defaultCategoryId = iconId;
                }
            }
            JSONArray fixed = json.getJSONArray("fixed");
            count = fixed.length();
            AppIconInfo icon;
            this.fixedIcons.clear();
            for (int index = 0; index < count; index++) {
                item = fixed.getJSONObject(index);
                if (item == null) {
                    continue;
                }
                icon = JsonToIcon(item, defaultCategoryId);
                this.fixedIcons.add(icon);
            }
            JSONArray icons = json.getJSONArray("icons");
            count = icons.length();
            appIcons.clear();
            this.favoriteIcons.clear();
            this.categoryIcons.clear();
            for (int index = 0; index < count; index++) {
                item = icons.getJSONObject(index);
                if (item == null) {
                    continue;
                }
                icon = JsonToIcon(item, defaultCategoryId);
                icon.column = -1;
                icon.row = -1;
                this.appIcons.add(icon);
                // Only a favoriteIndex >= 0 makes the icon a favorite.
                int key = icon.favoriteIndex;
                if (key >= 0) {
                    this.favoriteIcons.add(icon);
                }
                key = icon.categoryId;
                List<AppIconInfo> group = this.categoryIcons.get(key);
                if (group == null) {
                    group = new ArrayList<AppIconInfo>();
                    this.categoryIcons.put(key, group);
                }
                group.add(icon);
            }
            // Each category group is sorted by index here; the favorites are then sorted by
            // favoriteIndex.
            count = this.categoryIcons.size();
            for (int index = 0; index < count; index++) {
                List<AppIconInfo> group = this.categoryIcons.get(this.categoryIcons.keyAt(index));
                Collections.sort(group, new AppIconComparator<AppIconInfo>(0));
            }
            Collections.sort(this.favoriteIcons, new AppIconComparator<AppIconInfo>(1));
            result = this.categorys.size() != 0 && this.appIcons.size() != 0;
        } catch (JSONException e) {
            Debugger dbg = new Debugger();
            dbg.log(e, true);
        }
        return result;
    }

    /**
     * Returns null if info is null or a put fails, and saveConfig skips nulls. The keys "h" and
     * "w" carry height and width.
     */
    private JSONObject IconToJson(AppIconInfo info) {
        JSONObject json = null;
        if (info != null) {
            try {
                json = new JSONObject();
                json.put("icon", info.icon);
                json.put("noteType", info.noteType);
                json.put("tag", info.tag);
                json.put("column", info.column);
                json.put("row", info.row);
                json.put("h", info.height);
                json.put("w", info.width);
                json.put("favoriteIndex", info.favoriteIndex);
                json.put("categoryId", info.categoryId);
                json.put("title", info.title);
                json.put("descript", info.descript);
                json.put("secondIcon", info.secondIcon);
                json.put("index", info.index);
            } catch (JSONException e) {
                json = null;
            }
        }
        return json;
    }

    /**
     * Missing keys take defaults: -1 for column, row, favoriteIndex and index; 1 for h and w; the
     * first category's id for categoryId; and an empty string for the text fields.
     */
    private AppIconInfo JsonToIcon(JSONObject json, int defaultCategoryId) {
        AppIconInfo info = null;
        if (json != null) {
            info = new AppIconInfo();
            info.icon = json.optString("icon", "");
            info.noteType = json.optInt("noteType", 0);
            info.tag = json.optString("tag", null);
            info.column = json.optInt("column", -1);
            info.row = json.optInt("row", -1);
            info.height = json.optInt("h", 1);
            info.width = json.optInt("w", 1);
            info.favoriteIndex = json.optInt("favoriteIndex", -1);
            info.categoryId = json.optInt("categoryId", defaultCategoryId);
            info.title = json.optString("title", "");
            info.descript = json.optString("descript", "");
            info.secondIcon = json.optString("secondIcon", "");
            info.index = json.optInt("index", -1);
            if (Util.isEmpty(info.tag)) {
                // With no tag, one is made from the title's hashCode as eight zero-padded
                // uppercase hex digits; for example, a hashCode of 255 gives "000000FF". Icons
                // with the same title then share a tag, and moveUserConfig matches favorites by
                // tag.
                info.tag = String.format("%08X", info.title.hashCode());
            }
        }
        return info;
    }

    /**
     * MODE_PRIVATE replaces any earlier content of the file. The text is encoded with the default
     * charset, the same one the readers use to decode it; errors are only logged.
     */
    private void writeConfig(String config) {
        if (config != null) {
            ApplicationExtension app = ApplicationExtension.getInstance();
            FileOutputStream os = null;
            try {
                os = app.openFileOutput(ConfigFileName, Context.MODE_PRIVATE);
                os.write(config.getBytes());
            } catch (Exception e) {
                Debugger dbg = new Debugger();
                dbg.log(e, true);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns null without logging when the file doesn't exist yet, so loadConfig falls back to
     * the asset. Other errors are logged and also give null.
     */
    private String readConfigFromFile() {
        String result = null;
        FileInputStream fi = null;
        ApplicationExtension app = ApplicationExtension.getInstance();
        try {
            fi = app.openFileInput(ConfigFileName);
            int length = fi.available();
            byte[] data = new byte[length];
            fi.read(data);
            result = new String(data);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            Debugger dbg = new Debugger();
            dbg.log(e, true);
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Reads the bundled asset with the same name as the private file; it returns null after
     * logging if the asset can't be read.
     */
    private String readConfigFromResource() {
        String result = null;
        InputStream is = null;
        ApplicationExtension app = ApplicationExtension.getInstance();
        AssetManager am = app.getAssets();
        try {
            is = am.open(ConfigFileName);
            int length = is.available();
            byte[] data = new byte[length];
            is.read(data);
            result = new String(data);
        } catch (Exception e) {
            Debugger dbg = new Debugger();
            dbg.log(e, true);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
