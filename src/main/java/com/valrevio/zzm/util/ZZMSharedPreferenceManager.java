/*
 * Keeps a settings string in shared preferences under one key per user, built by appending the
 * current user id from BalanceCache to the prefix. Both methods build the key at call time, so
 * they follow whichever user is current.
 */
package com.valrevio.zzm.util;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.beanmanager.SingleBean;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

@SingleBean
public class ZZMSharedPreferenceManager {
    
	/**按用一个用户存一个key的方式*/
	public static final String SETTING_ITEMS_KEY_PREFIX="USER_SETTING_ITEMS_";
	
	
    public String getSettingItems() {
        SharedPreferenceStoreManager spManager = BeanManager.getBean(SharedPreferenceStoreManager.class);
        // null is passed as the default value.
        return spManager.getSharedVal(SETTING_ITEMS_KEY_PREFIX+BalanceCache.getInstance().getUserId(), null);
    }

    public void putSettingItems(String settingItems) {
        SharedPreferenceStoreManager spManager = BeanManager.getBean(SharedPreferenceStoreManager.class);
        spManager.putShareVal(SETTING_ITEMS_KEY_PREFIX+BalanceCache.getInstance().getUserId(), settingItems);
    }

}
