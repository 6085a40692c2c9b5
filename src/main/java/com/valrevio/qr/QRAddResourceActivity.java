/*
 * Lists the user's own resources with checkboxes so the selected ones can be attached to the QR
 * code whose id arrives in the "qrid" extra. onCreate wires the list and loads it with
 * ResourceService.queryMyResource; dataHandler fills the adapter or shows the empty notice. The
 * add button joins the selection into one comma-separated string and sends it to addResource. On
 * success it reopens the QR result screen for the "qrcode" extra or finishes. startActivity builds
 * the launching intent.
 */
package com.valrevio.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.valrevio.kdtk.BaseActivity3;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sdk.service.ResourceService;
import com.valrevio.kdtk.ui.RefreshListView;
import com.valrevio.kdtk.ui.RefreshListener;

import java.util.List;

public class QRAddResourceActivity extends BaseActivity3 {
	private RefreshListView listView;
	private ResourceAdapter adapter;
	private Long qrId;

	/**
	 * Pull-to-refresh reloads the whole list; load-more only stops the indicator, since the list
	 * has no paging.
	 */
	private RefreshListener refreshListener = new RefreshListener() {

		@Override
		public void onRefresh() {
			loadResources(null, null);
		}

		@Override
		public void onLoadMoring() {
			listView.onRefreshFinish();
		}
	};
	private INetDataHandler<List<ResourceDTO>> dataHandler = new INetDataHandler<List<ResourceDTO>>() {
		@Override
		public void bizSuccess(List<ResourceDTO> t) {
			// Null or empty hides the button bar and shows the notice; bizFail reuses this path by
			// passing null.
			if (t != null && t.size() > 0) {
				setNoticeVisible(false);
				adapter.setData(t);
			} else {
				setNoticeVisible(true);
			}
			// Runs on both branches so the refresh indicator always stops.
			listView.onRefreshFinish();
		}

		@Override
		public boolean bizFail(RPCResult<List<ResourceDTO>> rpcResult,
				NetResponse<List<ResourceDTO>> response) {
			CustomToast.showToast(response.getMsg());
			bizSuccess(null);
			return true;
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
			// The list position is shifted down by one before indexing the adapter, so row 1 maps
			// to item 0; select's return value becomes the box's checked state.
			cb.setChecked(adapter.select(position-1));
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.tv_select) {
				final TextView tv = (TextView) view;
				// The toggle is chosen from the button's current label, so the label doubles as
				// the select-all state.
				if (tv.getText().equals("全选")) {
					tv.setText("取消全选");
					adapter.selectAll(true);
				} else {
					tv.setText("全选");
					adapter.selectAll(false);
				}
			} else if (view.getId() == R.id.tv_add) {
				if(adapter.getSelectResources().size() > 0){
					// All selected resources are sent in a single call as one comma-separated
					// string.
					String ress = StringUtil.listToString(adapter.getSelectResources(), ",");
					BeanManager.getBean(ResourceService.class).addResource(qrId, ress, new INetDataHandler<BaseType>(){
		
						@Override
						public void bizSuccess(BaseType t) {
							// Success needs a non-null result equal to BOOLEAN_TRUE; a null result
							// comes from bizFail, which has already shown its own toast, so
							// nothing more is shown.
							if(t != null && t.getResult().equals(BaseType.BOOLEAN_TRUE)){
								CustomToast.showToast("添加成功");
								String qrcode = getIntent().getStringExtra("qrcode");
								// With a code, the result screen is opened instead of simply
								// closing this one.
								if(!TextUtils.isEmpty(qrcode)){
									QRResultLauncher.startResultActivityByQRCode(QRAddResourceActivity.this, qrcode, true, true);
								}else{
									finish();
								}
							}else if(t != null){
								CustomToast.showToast("添加失败");
							}
						}
		
						@Override
						public boolean bizFail(
								RPCResult<BaseType> rpcResult,
								NetResponse<BaseType> response) {
							CustomToast.showToast(response.getMsg());
							bizSuccess(null);
							return true;
						}
						
					});
				}else{
					CustomToast.showToast("请选择您要添加的资源");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_resource_add);
		setTitle("我的资源");
		findViewById(R.id.tv_add).setOnClickListener(clickListener);
		findViewById(R.id.tv_select).setOnClickListener(clickListener);
		// Missing extra gives 0.
		qrId = getIntent().getLongExtra("qrid", 0L);
		listView = (RefreshListView) findViewById(R.id.lv_result);
		adapter = new ResourceAdapter(this, listView);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		loadResources(null, null);
	}

	private void setNoticeVisible(boolean show) {
		if (show) {
			findViewById(R.id.ly_button).setVisibility(View.GONE);
			findViewById(R.id.notice).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ly_button).setVisibility(View.VISIBLE);
			findViewById(R.id.notice).setVisibility(View.GONE);
		}
	}

	private void loadResources(String keywords, Integer type) {
		// Cleared before the request so old rows are gone while the reply is pending; this class
		// only ever calls it with null filters.
		adapter.clearData();
		ResourceService service = BeanManager.getBean(ResourceService.class);
		service.queryMyResource(keywords, type, dataHandler);
	}
	
	public static void startActivity(Context context, Long qrid, String qrcode, String qrname) {
		Intent intent = new Intent(context, QRAddResourceActivity.class);
		intent.putExtra("qrid", qrid);
		intent.putExtra("qrcode", qrcode);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
		// Android.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

}
