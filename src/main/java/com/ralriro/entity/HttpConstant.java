/*
 * Parameter key names for requests and results: user id and info, session id, app version, type
 * and name, channel, source data, cache flag, phone id, signature and local data version. Also
 * holds the app-type values 1 for iOS and 2 for Android, one app-name value, and the result key.
 */
package com.ralriro.entity;

public class HttpConstant {

    public final static String PARAM_KEY_USER_ID = "_uid";
    
    public final static String PARAM_KEY_USER_INFO = "_uinfo";
    
    public final static String PARAM_KEY_SESSION_ID = "_tid";
    
    public final static String PARAM_KEY_APP_VERSION = "_appv";
    
    public final static String PARAM_KEY_APP_TYPE = "_appt";
    
    public final static String PARAM_VAL_APP_TYPE_IOS = "1";
    
    public final static String PARAM_VAL_APP_TYPE_ANDROID = "2";
    
    public final static String PARAM_KEY_APP_NAME = "_appn";
    
    public final static String PARAM_VAL_APP_NAME_KDTK_KY = "kdtk_ky";
    
    public final static String PARAM_KEY_CHANNEL = "_channel";
    
    public final static String PARAM_KEY_SOURCE_DATA = "_data";
    
    public final static String PARAM_KEY_ALLOWED_CACHE = "_cache";
    
    public final static String PARAM_KEY_PHONEUU_ID = "_pid";
    
    public final static String PARAM_KEY_SIGNATURE = "_sign";
    
    public final static String PARAM_KEY_COMM_RESULT = "result";

    public final static String PARAM_KEY_LOCAL_DATA_VERSION = "_ldv";

}
