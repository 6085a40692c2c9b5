/*
 * Runs a search screen that lets the user pick one result and hands it back to the caller. The
 * "type" and "index" extras are read from the launching intent, and a SearchCollegeModel is built
 * from them and handed to the SearchCollegeView found at root_view. The view reports keyword
 * submissions and item taps through viewDelegate. A search calls BaseInfoService with a
 * CollegeDataHandler, which fills the model and refreshes the view. A tapped item is serialized
 * into the intent and returned as the activity result.
 */
package com.valrevio.kdtk.search;

import android.os.Bundle;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.BaseInfoDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.vo.BaseInfoItem;
import com.valrevio.kdtk.sdk.service.BaseInfoService;

import java.util.List;

public class SearchCollegeActivity extends BaseActivity2 {

	private SearchCollegeModel searchModel;

	private SearchCollegeView searchView;

	/**
	 * Used as the result code for setResult, not as a request code; -1 means the extra is missing.
	 */
	private int resultIndex;

	@Override
	protected boolean initParams() {
		int type = getIntent().getIntExtra("type", -1);
		resultIndex = getIntent().getIntExtra("index", -1);
		// The screen is accepted only when the model accepts the type and an index extra was
		// supplied.
		return SearchCollegeModel.isLegalParam(type) && resultIndex != -1;
	}

	private SearchCollegeView.SearchDelegate viewDelegate = new SearchCollegeView.SearchDelegate() {
		@Override
		public void onSearchClick(String keyword) {
			doSearch(keyword);
		}

		@Override
		public void onItemClick(BaseInfoItem vo) {
			// Reuses the launching intent as the result intent, so its original extras go back
			// along with "data".
			getIntent().putExtra("data", SerializableTool.serialize(vo));
			setResult(resultIndex, getIntent());
			finish();
		}

	};

	private void doSearch(String keyword) {
		showProgress();
		BaseInfoService service = BeanManager.getBean(BaseInfoService.class);
		// The type is read from the model at search time because tab clicks in the view can change
		// it after initDatas.
		service.search(searchModel.getType(), keyword, new CollegeDataHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_college);
	}

	@Override
	protected void initDatas() {
		searchModel = new SearchCollegeModel();
		searchModel.setType(getIntent().getIntExtra("type", -1));
		searchView = (SearchCollegeView) findViewById(R.id.root_view);
		searchView.setModel(searchModel);
		searchView.setDelegate(viewDelegate);
		searchView.init();
	}

	@Override
	protected void bindActions() {
	}

	class CollegeDataHandler implements INetDataHandler<List<BaseInfoDTO>> {
		@Override
		public void bizSuccess(List<BaseInfoDTO> t) {
			dismissProgress();
			// A null list adds nothing; the view already cleared the model before searching, so
			// refreshView then shows the no-data message.
			if (t != null) {
				for (BaseInfoDTO each : t) {
					BaseInfoItem vo = new BaseInfoItem(each);
					searchModel.addData(vo);
				}
			}
			searchView.refreshView();
		}

		@Override
		public boolean bizFail(RPCResult<List<BaseInfoDTO>> rpcResult, NetResponse<List<BaseInfoDTO>> response) {
			dismissProgress();
			// The failure path also refreshes, so the no-data message shows for the now-empty
			// model.
			searchView.refreshView();
			return false;
		}
	}
}
