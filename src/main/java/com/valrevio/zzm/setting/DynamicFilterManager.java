/*
 * Delivers the tags of user-center items to hide, as one comma-separated string, first from the
 * local preference cache and then from the server. dynamicFilterItems hands the cached value to
 * the listener at once, then calls UserService.myItems. On success it overwrites the cache and
 * calls the listener a second time only when the value differs. A failed request leaves the cache
 * untouched.
 */
package com.valrevio.zzm.setting;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.zzm.util.ZZMSharedPreferenceManager;

/**
 * 用户中心要隐藏的项(服务端下发的标签,逗号分隔),按用户缓存
 */
public class DynamicFilterManager {
	/**
	 * Created eagerly, so every getInstance call returns this one object.
	 */
	private static DynamicFilterManager instance = new DynamicFilterManager();

	/**
	 * 收到要隐藏的标签
	 */
	public interface FilterItemsListener {
		void filterItems(String filterItems);
	}

	public static DynamicFilterManager getInstance() {
		return instance;
	}

	/**
	 * 先交出缓存的筛选项,再向服务端取最新的并缓存;listener 可为 null(只缓存)
	 */
	public void dynamicFilterItems(final FilterItemsListener listener) {
		final ZZMSharedPreferenceManager share = BeanManager.getBean(ZZMSharedPreferenceManager.class);
		final String cached = share.getSettingItems();
		// With nothing cached, the first callback is skipped and the listener hears only from the
		// server.
		if (listener != null && cached != null) {
			listener.filterItems(cached);
		}
		UserService userService = BeanManager.getBean(UserService.class);
		userService.myItems(new INetDataHandler<BaseType>() {
			@Override
			public void bizSuccess(BaseType t) {
				// A null response or result becomes "" before it is stored. With cached null, the
				// check equals(cached) is false, so the listener still gets "".
				String items = t == null || t.getResult() == null ? "" : t.getResult();
				share.putSettingItems(items);
				if (listener != null && !items.equals(cached)) {
					listener.filterItems(items);
				}
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
				return false;
			}
		});
	}
}
