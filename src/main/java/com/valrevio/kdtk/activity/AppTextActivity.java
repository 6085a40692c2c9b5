/*
 * Shows a server-stored text by its code in a web view that fills the page with 5 dp margins. The
 * title comes from the "title" extra, the "code" extra is queried through AppTextService, and the
 * returned content is rendered as UTF-8 HTML. A missing code closes the page with a toast.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.AppTextDTO;
import com.valrevio.kdtk.BaseActivity3;
import com.valrevio.kdtk.sdk.service.AppTextService;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 简单文字显示
 * 
 */
public class AppTextActivity extends BaseActivity3 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = new WebView(this);
		final int margin = DisplayUtil.dp2px(getResources(), 5.0F);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(margin, margin, margin, margin);
		webView.setLayoutParams(param);
		setContentView(webView);
		setTitle(getIntent().getStringExtra("title"));
		String code = getIntent().getStringExtra("code");
		if (!TextUtils.isEmpty(code)) {
			AppTextService as = BeanManager.getBean(AppTextService.class);
			as.query(code, new INetDataHandler<AppTextDTO>() {

				@Override
				public void bizSuccess(AppTextDTO t) {
					// Nothing is loaded when the reply or its content is empty.
					if (t != null && !TextUtils.isEmpty(t.getContent())) {
						webView.getSettings().setDefaultTextEncodingName("UTF-8");
						webView.loadDataWithBaseURL(null, t.getContent(), "text/html", "UTF-8", null);
					}
				}

				@Override
				public boolean bizFail(RPCResult<AppTextDTO> result, NetResponse<AppTextDTO> response) {
					// A failure reuses bizSuccess with null, which loads nothing, so the page
					// stays empty.
					bizSuccess(null);
					return true;
				}
			});
		} else {
			CustomToast.showToast("参数错误");
			finish();
		}
	}
}
