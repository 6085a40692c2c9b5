/*
 * Shows the user's wrong-answer exercises as a channel tree. The tree is driven by a progress map
 * kept per channel. On a fresh start, initDatas fetches the map from ChannelService and hands it
 * to ChannelModule. When the activity is recreated, it reuses the map that onSaveInstanceState
 * stored under "ProMap" instead of fetching it again. Tapping a tree leaf or an exercise row asks
 * UserMistakeService for that channel's mistake ids and opens the analysis screen with them. A
 * broadcast receiver lives from onCreate to onDestroy; it drops deleted channels from the tree and
 * saves the tree state again.
 */
package com.valrevio.kdtk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.Progress;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.adapter.ChannelAdapter.AdapterDelegate;
import com.valrevio.kdtk.cache.ChannelTreeCache;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;
import com.valrevio.kdtk.component.treeview.TreeViewClickListener.TreeViewItemClickDelegate;
import com.valrevio.kdtk.model.ChannelModule;
import com.valrevio.kdtk.sdk.service.ChannelService;
import com.valrevio.kdtk.sdk.service.UserMistakeService;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.kdtk.util.ViewLocationUtil;
import com.valrevio.kdtk.view.ChannelView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SelfMistakeActivity extends  BaseActivity2{
	
	
	/**
	 * Created in initDatas. onRestart and delItemReceiver use it without a null check, so they
	 * rely on initDatas having already run.
	 */
	private ChannelModule channelManager;
	/**
	 * Holds the map restored from saved state only until initDatas passes it to channelManager,
	 * then it is set to null.
	 */
	private Map<String, Progress> progressMap;
	
	
	private TreeViewItemClickDelegate treeViewListener = new TreeViewItemClickDelegate() {
		
		
		@Override
		public void onLeafItemClick(final Long cId,String cName) {
			reqExerciseAnalysisFromServer(cId,cName);  
		}

		@Override
		public void channelTreeStateChange(List<ChannelTreeItem> elements) {
			// Tree state is cached only when isAnyMouse() is false. The key joins this activity's
			// simple name with the user's cid, so each user keeps a separate tree state for this
			// screen.
			if (!getCurrentUser().isAnyMouse()) {
				String key = ChannelTreeCache.getChannelTreeCacheKey(SelfMistakeActivity.class.getSimpleName(), getCurrentUser().getCid());
	            ChannelTreeCache.getInstance().saveChannelTreeStateFromElement(key, elements);
			}
			
		}
	};
	
	private AdapterDelegate exerciseClickListener = new AdapterDelegate() {
		
		@Override
		public void onExerciseClick(String channelId,String cName) {
			// The adapter passes the channel id as a string. Long.valueOf throws
			// NumberFormatException if that string is not numeric.
			reqExerciseAnalysisFromServer(Long.valueOf(channelId),cName);
		}
	};
	
	
	@Override
	protected void onSaveInstanceState(
			Bundle outState) {
		// The cast needs the map's runtime class to implement Serializable; otherwise it throws
		// ClassCastException.
		if(channelManager!=null && channelManager.getProMap()!=null)
		    outState.putSerializable("ProMap", (Serializable)channelManager.getProMap());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)
			progressMap = (Map<String, Progress>) savedInstanceState.getSerializable("ProMap");
		setContentView(R.layout.self_mistake);
		registerReceiver(delItemReceiver, new IntentFilter(ActionConstants.getDelItemAction()));
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		channelManager.refreshChannelView();
		// After the refresh, the empty-data tip is added if no elements are left, for example
		// after every mistake in the tree was deleted.
		if(channelManager.getChannelModel().getElementsData().isEmpty())
		    ViewLocationUtil.addEmptyDataTip(SelfMistakeActivity.this, R.drawable.empty_wrong_exercise);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(delItemReceiver);
	}

	@Override
	protected void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的错题");		
	}
	
	
	@Override
	protected void initDatas() {
		channelManager = new ChannelModule((ChannelView)findViewById(R.id.treeview),5);
		channelManager.setChannelViewAdapterDelegate(exerciseClickListener);
		channelManager.setTreeViewItemClickDelegate(treeViewListener);
		// A restored map skips the network request: the tree is rebuilt straight from it and the
		// field is cleared.
		if(progressMap!=null)
		{
			channelManager.setProMap(progressMap);
			channelManager.initRefresh();
			progressMap = null;
		}
		else
			loadData();
	}

	@Override
	protected void bindActions() {
		
	}
	
	
	/**
	 * Shows progress, then requests the mistake ids for the channel. The TypeToken keeps the
	 * generic List<Long> type, which erasure would otherwise lose, so the response can be parsed.
	 */
	public void reqExerciseAnalysisFromServer(final long cId,final String cName){
		showProgress();
		Type tp = new TypeToken<List<Long>>() {
		}.getType();

		UserMistakeService mistakeService = BeanManager.getBean(UserMistakeService.class);
		mistakeService.queryByChannel(cId, new BaseNetCallBack<List<Long>>(new MistakeListCallback(cId,cName), tp));
	}
	

	
	/**
	 * Keeps the channel id and name from the request so that, on success, the analysis screen
	 * opens for that exact channel with the returned ids.
	 */
	class MistakeListCallback implements INetDataHandler<List<Long>>
	{
		String analysisName;
		long channelId;
		
		public MistakeListCallback(long cId,String name)
		{
		    super();
		    analysisName = name;
		    channelId = cId;
		}

		@Override
		public void bizSuccess(List<Long> t) {
			// Navigation is skipped when the activity is no longer alive by the time the response
			// arrives.
			if (isAlive()) {
				ExerciseNavigator.toExerciseAnalysisFromMistake(SelfMistakeActivity.this, channelId, t, analysisName);
				
			}
		}

		@Override
		public boolean bizFail(RPCResult<List<Long>> rpcResult,
				NetResponse<List<Long>> response) {
			if (isAlive()) {
			}
			return false;
		}
		
	}

	
	
	private BroadcastReceiver delItemReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ActionConstants.getDelItemAction().equals(action))
			{
				long channelId = intent.getLongExtra("channelId", -1);
				// -1 is the default when the intent has no "channelId" extra; in that case nothing
				// is removed or saved.
				if(channelId!=-1){
					channelManager.delItems(channelId);
					
					String key = ChannelTreeCache.getChannelTreeCacheKey(SelfMistakeActivity.class.getSimpleName(), getCurrentUser().getCid());
		            // The tree state is saved again after the deletion, so the cached state
		            // matches the tree with the channel removed.
		            ChannelTreeCache.getInstance().saveChannelTreeStateFromElement(key, channelManager.getChannelModel().getElements());
				}
			}
		}
	};
	
	

	
	
	
	
	
	
	
	private void loadUserProgress()
	{
		ChannelService channelService = BeanManager.getBean(ChannelService.class);
		Type tp = new TypeToken<Map<String,Progress>>() {}.getType();
		// The returned Map<String, Progress> is parsed through its TypeToken and handled by
		// MistakeProgressCallback.
		channelService.userprogress("2", new BaseNetCallBack<Map<String, Progress>>(new MistakeProgressCallback(),tp));
	}
	
	class MistakeProgressCallback implements INetDataHandler<Map<String, Progress>>
	{

		@Override
		public void bizSuccess(Map<String, Progress> t) {
			if(isAlive())
			{
				// A null or empty map gets the empty-data tip, and channelManager is left without
				// a progress map.
				if(t==null || t.size()==0)
				{
					ViewLocationUtil.addEmptyDataTip(SelfMistakeActivity.this, R.drawable.empty_wrong_exercise);
					return;
				}
				
				channelManager.setProMap(t);
				channelManager.initRefresh();	
			}
		}

		@Override
		public boolean bizFail(
				RPCResult<Map<String, Progress>> rpcResult,
				NetResponse<Map<String, Progress>> response) {
			if(isAlive())
			{	
				// On failure, if the activity is still alive, the tree is replaced by a text tip.
				showLoadFailTip("请求数据失败,请稍后重试");
			}
			return false;
		}
		
	}
	
	private void loadData()
	{
		showProgress();
		loadUserProgress();
	}
	
	
	/**
	 * Hides the tree and appends a grey, centred TextView that fills root_view. Each call adds one
	 * more view; none is removed here.
	 */
	private void showLoadFailTip(String failTip) {
		
		View childView = findViewById(R.id.treeview);
		childView.setVisibility(View.GONE);

		TextView tvTip = new TextView(this);
		tvTip.setTextColor(0xFFC5C5C5);
		tvTip.setText(failTip);
		float textSize=getResources().getDimension(R.dimen.txt_size_large);
		tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize  );
		LayoutParams lParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lParams.gravity=Gravity.CENTER;
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setLayoutParams(lParams);
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
		rootView.addView(tvTip);

	}
}
