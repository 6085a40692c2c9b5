/*
 * Keeps app state in Android shared preferences. String values go through the AndroidBase
 * preference service, and typed values go through SharedPreferences objects it returns. Most
 * methods are get/put pairs over fixed keys or keys built from a prefix plus an id. The tip and
 * guide checks read a flag and set it in the same call, so they return true only until the flag is
 * stored. The generic putSetting/getSetting and their per-user variants dispatch on the runtime
 * type of the value or default. Per-user values live in a separate file named after the current
 * user id, and the typed writes use commit().
 */
package com.valrevio.kdtk.util;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.beanmanager.SingleBean;

import java.util.List;

/**
 * 描述 : Shared Preference 缓存
 */
@SingleBean
public class SharedPreferenceStoreManager {

    /**
     * clearUserSeesion writes an empty string under this key rather than removing it.
     */
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_LAST_USER_ID = "lastUserId";
    public static final String KEY_LAST_USER_NAME = "lastUserName";

    /**
     * Font mode and day/night are stored as ints through the typed API, not through the
     * string-valued service.
     */
    public static final String KEY_FONT_MODE = "font_mode";
    public static final String KEY_DAY_NIGHT = "day_night";
    public static final String KEY_YZM = "yzm";

    public static final String KEY_TIP_FIRST_MULTI_CHOICE = "isTipFirstMultiChoice";
    //选择知识点后，第一次引导该知识点的习题
    public static final String KEY_TIP_FIRST_STUDY_POINT_EXERCISE = "isTipFirstStudyPointExercise";
    /**
     * needGuideTip uses this as a one-shot flag.
     */
    public static final String KEY_GUIDE_START_TIP = "GUIDE_START_TIP";
    /**
     * Same text as the literal key used by getSelectedPhoto and putSelectedPhoto.
     */
    public static final String KEY_SELECTED_PHOTO_PATH = "SELECTED_PHOTO_PATH";


    /**
     * 根据名称和模式，获取 Shared Preference
     */
    public SharedPreferences getSharedPreferences(String spname, int context_model) {
        // Passes name and mode straight to the service; the shorter overloads leave mode, or both
        // name and mode, to the service's own defaults.
        return AndroidBase.getSharedPreferenceService().getSharedPreferences(spname, context_model);
    }

    /**
     * 根据名称获取 shared preference
     */
    public SharedPreferences getSharedPreferences(String spname) {
        return AndroidBase.getSharedPreferenceService().getSharedPreferences(spname);
    }

    /**
     * 根据默认名称，获取 Shared Preference
     */
    public SharedPreferences getSharedPreferences() {
        return AndroidBase.getSharedPreferenceService().getSharedPreferences();
    }

    /**
     * 根据键获取值
     */
    public String getSharedVal(String key) {
        return AndroidBase.getSharedPreferenceService().getVal(key);
    }

    /**
     * 根据键获取值
     */
    public String getSharedVal(String key, String defaultVal) {
        return AndroidBase.getSharedPreferenceService().getVal(key, defaultVal);
    }

    /**
     * 是否首次显示多选说明
     */
    public boolean isTipFirstMultiChoice() {
        String rtnKey = AndroidBase.getSharedPreferenceService()
                .getVal(KEY_TIP_FIRST_MULTI_CHOICE);
        // Blank means the tip was never shown. Storing "y" makes later calls return false: first
        // call reads blank, stores "y", returns true; second call reads "y", returns false.
        if (StringUtil.isBlank(rtnKey)) {//第一次打开
            AndroidBase.getSharedPreferenceService().putSharedPreferences(
                    KEY_TIP_FIRST_MULTI_CHOICE, "y");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否首次显示知识点习题说明
     */
    public boolean isTipFirstStudyPointExercise() {
        String rtnKey = AndroidBase.getSharedPreferenceService()
                .getVal(KEY_TIP_FIRST_STUDY_POINT_EXERCISE);
        // Same one-shot pattern as isTipFirstMultiChoice, using its own key.
        if (StringUtil.isBlank(rtnKey)) {//第一次打开
            AndroidBase.getSharedPreferenceService().putSharedPreferences(
                    KEY_TIP_FIRST_STUDY_POINT_EXERCISE, "y");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取得用户选好的照片
     */
    public String getSelectedPhoto() {
        String cacheKey = "SELECTED_PHOTO_PATH";
        String rtnKey = AndroidBase.getSharedPreferenceService().getVal(cacheKey);
        // Overwrites the entry with null right after reading it, so each saved path is consumed by
        // one read.
        AndroidBase.getSharedPreferenceService().putSharedPreferences(cacheKey, null);
        return rtnKey;
    }

    public void putSelectedPhoto(String path) {
        String cacheKey = "SELECTED_PHOTO_PATH";
        putShareVal(cacheKey, path);
    }

    /**
     * 保存内容
     */
    public boolean putShareVal(String key, String val) {
        return AndroidBase.getSharedPreferenceService().putSharedPreferences(key, val);
    }

    /**
     * 清空用户 sessionId
     */
    public void clearUserSeesion() {
        putShareVal(KEY_SESSION_ID, "");
    }

    /**
     * 保存用户 sessionId
     */
    public void putSeesionId(String sessionId) {
        putShareVal(KEY_SESSION_ID, sessionId);
    }

    /**
     * 获取用户 sessionId
     */
    public String getSeesionId() {
        return getSharedVal(KEY_SESSION_ID);
    }

    /**
     * 获取最后一次登录用户ID
     */
    public String getLastLoginUserId() {
        return getSharedVal(KEY_LAST_USER_ID);
    }

    /**
     * 保存最后一次登录用户ID
     */
    public void putLastLoginUserId(String uid) {
        putShareVal(KEY_LAST_USER_ID, uid);
    }

    /**
     * 保存最后一次登录用户名
     */
    public void putLastUserName(String uname) {
        putShareVal(KEY_LAST_USER_NAME, uname);
    }

    /**
     * 获取最后一次登录用户的用户名
     */
    public String getLastUserName() {
        return getSharedVal(KEY_LAST_USER_NAME);
    }

    /**
     * 保存用户基本信息
     */
    public void putUserInfo(Long uid, String value) {
        // Key is per user, e.g. uid 42 gives "userInfo_42". getUserInfo takes the id as a String,
        // so the caller must format it the same way ("42") to reach this entry.
        String key = "userInfo_" + uid;
        putShareVal(key, value);
    }

    public String getUserInfo(String uid) {
        String key = "userInfo_" + uid;
        return getSharedVal(key);
    }

    public int getFontMode() {
        int d = 1;
        try {
            // Default is 1 when unset. Any Throwable also falls back to 1, such as the
            // ClassCastException SharedPreferences throws when the key holds a non-int.
            d = getSharedPreferences().getInt(KEY_FONT_MODE, 1);
        } catch (Throwable e) {
        }
        return d;
    }

    public void setFontMode(int font) {
        // commit() writes to disk synchronously on the calling thread.
        getSharedPreferences().edit().putInt(KEY_FONT_MODE, font).commit();
    }

    public int getDayNight() {
        int d = 0;
        try {
            // Defaults to 0 both when unset and when the read throws, like getFontMode.
            d = getSharedPreferences().getInt(KEY_DAY_NIGHT, 0);
        } catch (Throwable e) {
        }
        return d;
    }

    public String getYzm() {
        return getSharedPreferences().getString(KEY_YZM, "");
    }

    public void putYzm(String yzm) {
        putShareVal(KEY_YZM, yzm);
    }

    public void setDayNight(int dayNight) {
        getSharedPreferences().edit().putInt(KEY_DAY_NIGHT, dayNight).commit();
    }

    public void putFirstLogin(Long currentId) {
        // Any non-blank value marks the user as seen, since isFirstLogin only tests for blank.
        // E.g. uid 7 uses key "firstlogin_7"; a null id yields "firstlogin_null".
        putShareVal("firstlogin_" + currentId, "no");
    }

    /**
     * 是否登陆狗第一次登陆
     */
    public boolean isFirstLogin(Long uid) {
        String isFirstLogin = getSharedVal("firstlogin_" + uid);
        return StringUtil.isBlank(isFirstLogin);
    }

    /** 是否显示tips **/
    public boolean needShowTips(String cacheKey) {
        // Uses a separate "tips" file keyed by the caller's cacheKey. An unset key reads as true
        // and is flipped to false on that call, so each cacheKey returns true once.
        boolean showExeTip = getSharedPreferences("tips").getBoolean(cacheKey, true);
        if (showExeTip) {
            getSharedPreferences("tips").edit().putBoolean(cacheKey, false).commit();
        }
        return showExeTip;
    }

    /**
     * 显示过开始向导后，不再显示
     */
    public boolean needGuideTip() {
        String cacheKey = KEY_GUIDE_START_TIP;
        String rtnKey = getSharedVal(cacheKey);
        // Blank means the guide was never shown: store "y" and return true; any later call sees
        // "y" and returns false.
        if (StringUtil.isBlank(rtnKey)) {
            putShareVal(cacheKey, "y");
            return true;
        }
        return false;
    }

    public String getCircleCourseName() {
        try {
            // If the "circle_course" entry is missing or not valid JSON, any exception from
            // parsing or reading "name" is caught and null is returned.
            JSONObject jo = JSON.parseObject(getSharedVal("circle_course"));
            return jo.getString("name");
        } catch (Exception ignore) {
            return null;
        }
    }

    public List<Long> getCircleCourseIds() {
        try {
            JSONObject jo = JSON.parseObject(getSharedVal("circle_course"));
            // The cids array is serialized again and reparsed so fastjson converts each element to
            // Long, e.g. [3,5] becomes a List<Long> holding 3L and 5L.
            String jsonString = jo.getJSONArray("cids").toJSONString();
            return JSON.parseArray(jsonString, Long.class);
        } catch (Exception ignore) {
            return null;
        }
    }

    public void setCircleCourse(String name, List<Long> ids) {
        // Writes the layout both getters read back, {"name": name, "cids": ids}, stored as one
        // JSON string under "circle_course".
        JSONObject jo = new JSONObject();
        jo.put("name", name);
        jo.put("cids", ids);
        putShareVal("circle_course", jo.toJSONString());
    }

    public <T> boolean putSetting(String key, T value) {
        boolean result = false;
        // The value's runtime class picks the typed editor call. Passing null to putString is
        // documented by Android as removing the key. Any other type, e.g. Double, throws
        // IllegalArgumentException before anything is written.
        if (value == null || value instanceof String) {
            result = getSharedPreferences().edit().putString(key, (String) value).commit();
        } else if (value instanceof Long) {
            result = getSharedPreferences().edit().putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            result = getSharedPreferences().edit().putFloat(key, (Float) value).commit();
        } else if (value instanceof Integer) {
            result = getSharedPreferences().edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            result = getSharedPreferences().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            throw new IllegalArgumentException("unsupport type");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSetting(String key, T defValue) {
        Object obj = null;
        // The default's class fixes which getter is used, so getSetting("k", 0) reads an int and a
        // null default reads a String. If the stored value has another type, SharedPreferences
        // throws ClassCastException.
        if (defValue == null || defValue instanceof String) {
            obj = getSharedPreferences().getString(key, (String) defValue);
        } else if (defValue instanceof Long) {
            long result = getSharedPreferences().getLong(key, (Long) defValue);
            // Autoboxes the primitive and casts it to the default's own wrapper class before it is
            // returned as T.
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Float) {
            float result = getSharedPreferences().getFloat(key, (Float) defValue);
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Integer) {
            int result = getSharedPreferences().getInt(key, (Integer) defValue);
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Boolean) {
            boolean result = getSharedPreferences().getBoolean(key, (Boolean) defValue);
            obj = defValue.getClass().cast(result);
        } else {
            throw new IllegalArgumentException("unsupport type");
        }
        return (T) obj;
    }

    public void removeSetting(String key) {
        getSharedPreferences().edit().remove(key).commit();
    }

    public <T> boolean putUserSetting(String key, T value) {
        // Per-user file name, e.g. user id 42 gives "private_user_42". The user returned by
        // UserUtil at call time decides which file is read or written.
        String usid = "private_user_" + UserUtil.getUserInfo().getUserId();
        boolean result = false;
        // Same type dispatch as putSetting, applied to the current user's file.
        if (value == null || value instanceof String) {
            result = getSharedPreferences(usid).edit().putString(key, (String) value).commit();
        } else if (value instanceof Long) {
            result = getSharedPreferences(usid).edit().putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            result = getSharedPreferences(usid).edit().putFloat(key, (Float) value).commit();
        } else if (value instanceof Integer) {
            result = getSharedPreferences(usid).edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            result = getSharedPreferences(usid).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            throw new IllegalArgumentException("unsupport type");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserSetting(String key, T defValue) {
        String usid = "private_user_" + UserUtil.getUserInfo().getUserId();
        Object obj = null;
        // Mirrors getSetting against the current user's file; the default's type picks the getter.
        if (defValue == null || defValue instanceof String) {
            obj = getSharedPreferences(usid).getString(key, (String) defValue);
        } else if (defValue instanceof Long) {
            long result = getSharedPreferences(usid).getLong(key, (Long) defValue);
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Float) {
            float result = getSharedPreferences(usid).getFloat(key, (Float) defValue);
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Integer) {
            int result = getSharedPreferences(usid).getInt(key, (Integer) defValue);
            obj = defValue.getClass().cast(result);
        } else if (defValue instanceof Boolean) {
            boolean result = getSharedPreferences(usid).getBoolean(key, (Boolean) defValue);
            obj = defValue.getClass().cast(result);
        } else {
            throw new IllegalArgumentException("unsupport type");
        }
        return (T) obj;
    }

    public void removeUserSetting(String key) {
        String usid = "private_user_" + UserUtil.getUserInfo().getUserId();
        // Removes the key only from the current user's file, not from the default file used by
        // removeSetting.
        getSharedPreferences(usid).edit().remove(key).commit();
    }

    public boolean setNewFeedbackMessage(String fid, boolean newMessage) {
        // Flags are kept per fid in a "feedback" file; a fid never set reads as false in
        // hasNewFeedbackMessage.
        return getSharedPreferences("feedback").edit().putBoolean(fid, newMessage).commit();
    }

    public boolean hasNewFeedbackMessage(String fid) {
        return getSharedPreferences("feedback").getBoolean(fid, false);
    }

}
