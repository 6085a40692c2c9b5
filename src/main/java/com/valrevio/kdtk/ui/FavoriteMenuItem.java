/*
 * Menu entry that shows and toggles whether the current target is a favorite, backed by
 * UserFavoriteService calls. setFavorite records the target and, when it changes, resets the entry
 * to not favorited and queries the server, applying the answer only if the target is still the
 * same. onClick sends favorite or unfavorite according to the shown state and uses loading to
 * block further clicks until the reply arrives; guests are sent to the login screen instead. A
 * successful change updates the title and icon through showState and is reported to the delegate.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralriro.entity.BaseType;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.LoginDialog;
import com.valrevio.kdtk.sdk.service.UserFavoriteService;

/**
 * 收藏菜单项: 打开菜单时按目标查询是否已收藏,点击收藏或取消收藏
 */
public class FavoriteMenuItem extends MenuPopup.MenuItem {

	/** 已收藏 */
	public static final int STATE_FAVORITE = 1;
	/** 已取消收藏 */
	public static final int STATE_CANCELED = 2;

	/**
	 * 收藏状态变化(STATE_FAVORITE / STATE_CANCELED)
	 */
	public interface FavoriteStateListener {
		void onFavStateChanged(int state);
	}

	private FavoriteStateListener delegate;
	private Integer favType;
	private Long targetId;
	private Long channelId;
	private String name;
	private boolean favorite;
	/** 请求中不响应点击 */
	private boolean loading;

	public FavoriteMenuItem(Activity activity) {
		super(activity, 3);
		showState();
	}

	public void setDelegate(FavoriteStateListener delegate) {
		this.delegate = delegate;
	}

	/**
	 * 设置收藏目标;目标改变时向服务器查询收藏状态
	 */
	public void setFavorite(Integer favType, Long targetId, Long channelId, String name) {
		// Also true when the new targetId is null, so clearing the target always resets the state.
		// favType must not be null when targetId is non-null, since favType.equals is called.
		boolean changed = targetId == null || !targetId.equals(this.targetId) || !favType.equals(this.favType);
		this.favType = favType;
		this.targetId = targetId;
		this.channelId = channelId;
		this.name = name;
		if (changed) {
			// Shown as not favorited until the query answers, so the previous target's state never
			// carries over.
			favorite = false;
			showState();
			// Guests are not queried and stay not favorited.
			if (!isGuest()) {
				// Captured to recognise late replies: if setFavorite has moved to another target
				// meanwhile, the check in bizSuccess drops this answer.
				final Long queried = targetId;
				UserFavoriteService service = BeanManager.getBean(UserFavoriteService.class);
				service.isfav(targetId, favType, new BaseNetCallBack<BaseType>(new INetDataHandler<BaseType>() {
					@Override
					public void bizSuccess(BaseType result) {
						if (queried.equals(FavoriteMenuItem.this.targetId)) {
							// Only BOOLEAN_TRUE counts; a null result or any other value leaves
							// the target not favorited.
							favorite = result != null && BaseType.BOOLEAN_TRUE.equals(result.getResult());
							showState();
						}
					}

					@Override
					public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
						// On failure the state stays not favorited.
						return false;
					}
				}, BaseType.class));
			}
		}
	}

	public boolean isFavorite() {
		return favorite;
	}

	private boolean isGuest() {
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).isAnyMouse();
	}

	private void showState() {
		setTitle(favorite ? "取消收藏" : "收藏");
		setIcon(favorite ? R.drawable.menu_ic_favorite_on : R.drawable.menu_ic_favorite_off);
	}

	@Override
	public void onClick(View view) {
		// With no target, or with a request already running, the click does nothing, so two
		// requests never overlap.
		if (targetId == null || loading) {
			return;
		}
		if (isGuest()) {
			activity.startActivity(new Intent(activity, LoginDialog.class));
			return;
		}
		loading = true;
		// Decided from the state at click time and captured, so the reply applies the intended
		// result.
		final boolean add = !favorite;
		INetDataHandler<BaseType> handler = new INetDataHandler<BaseType>() {
			@Override
			public void bizSuccess(BaseType result) {
				loading = false;
				favorite = add;
				showState();
				CustomToast.showToast(add ? "收藏成功" : "已取消收藏");
				if (delegate != null) {
					delegate.onFavStateChanged(add ? STATE_FAVORITE : STATE_CANCELED);
				}
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
				loading = false;
				// System-level errors get no toast here; other failures show the server's message.
				if (!rpcResult.isSystemLevelError()) {
					CustomToast.showToast(rpcResult.getMsg());
				}
				return false;
			}
		};
		UserFavoriteService service = BeanManager.getBean(UserFavoriteService.class);
		if (add) {
			// Only favorite sends channelId and name; unfavorite takes just the target and its
			// type.
			service.favorite(targetId, favType, channelId, name, new BaseNetCallBack<BaseType>(handler, BaseType.class));
		} else {
			service.unfavorite(targetId, favType, new BaseNetCallBack<BaseType>(handler, BaseType.class));
		}
	}
}
