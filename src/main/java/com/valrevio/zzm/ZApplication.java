/*
 * On application start, runs the base setup first, then registers a new RedPointConfig with
 * RedPointManager.
 */
package com.valrevio.zzm;

import com.valrevio.kdtk.BaseApplication;
import com.valrevio.kdtk.redpoint.RedPointManager;

public class ZApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RedPointManager.setup(new RedPointConfig());
    }
}
