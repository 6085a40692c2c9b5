/*
 * Loads ranking lists for a tabbed pager, one tab index per request. When the pager asks for data,
 * the current page index goes to the charts service with a handler that remembers it. On success,
 * the list is stored in the tab model under that index and the tab view is redrawn.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChartsDTO;
import com.valrevio.kdtk.sdk.service.ChartsService;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.view.TabPagerView;

import java.util.List;

public class RankingActivity extends TabPagerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected TabPagerView.TabPagerDelegate createTabListener() {
		return new TabPagerView.TabPagerDelegate() {
			@Override
			public void reqObtainData() {
				int currentItem = tabView.getViewPager().getCurrentItem();
				loadExerciseList(currentItem);
			}
		};
	}

	
	private void loadExerciseList(final int tabIndex){
		beginLoading();
		ChartsService service = BeanManager.getBean(ChartsService.class);
                                       
		// The handler captures tabIndex, so the result goes to the tab that asked for it even if
		// the visible page changes before the reply arrives.
		service.rankinglist(tabIndex, new RankingDataHandler(tabIndex));
	}

	
	class RankingDataHandler implements INetDataHandler<List<com.yt.ytdeep.client.dto.ChartsDTO>>{

		int tabIndex;
		public RankingDataHandler(int tabIndex) {
			this.tabIndex = tabIndex;
		}
		@Override
		public void bizSuccess(List<com.yt.ytdeep.client.dto.ChartsDTO> t) {
			// The data is stored and the view refreshed only when endLoading() returns true.
			if(endLoading()){
				tabModel.setTabDataList(tabIndex, t);
				tabView.refreshView();
			}
		}

		@Override
		public boolean bizFail(RPCResult<List<com.yt.ytdeep.client.dto.ChartsDTO>> result,
				NetResponse<List<com.yt.ytdeep.client.dto.ChartsDTO>> response) {
			endLoading();
			return false;
		}
		
	}

	@Override
	protected void showLoading() {
		// The dialog is created lazily once and then reused on later loads.
		if(loadingDialog == null){
			loadingDialog = DialogManager.getInstance().getDataLoading(this, "加载中", true);
		}
	}
}
