/*
 * Shows an apply-for-resource or add-resource page for one code. The intent action picks the
 * button label and the fallback title, server-provided HTML text for that action is loaded into a
 * WebView, and the button either opens QRResourceApplyDialog or switches to QRAddResourceActivity.
 */
package com.valrevio.qr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AppTextDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity3;
import com.valrevio.kdtk.sdk.service.AppTextService;
import com.valrevio.kdtk.ui.dialog.QRResourceApplyDialog;

public class QRMenuDetailActivity extends BaseActivity3 {

    public static final String ACTION_RESOURCE_APPLY = "com.valrevio.intent.action.RESOURCE_APPLY";
    public static final String ACTION_RESOURCE_ADD = "com.valrevio.intent.action.RESOURCE_ADD";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_class_apply);
        // qrid is 0 when the extra is absent; all three values are captured for the button
        // listener.
        final Long qrid = this.getIntent().getLongExtra("qrid", 0);
        final String qrcode = this.getIntent().getStringExtra("qrcode");
        final String qrname = this.getIntent().getStringExtra("qrname");
        // The apply label is the default, so an action matching neither constant is labelled as
        // apply, though the button then does nothing.
        String actionString = "申请资源";
        if(this.getIntent().getAction().equals(ACTION_RESOURCE_ADD))
        	actionString = "添加资源";
        else if(this.getIntent().getAction().equals(ACTION_RESOURCE_APPLY))
        	actionString = "申请资源";
        if(!TextUtils.isEmpty(qrname))
        	setTitle(qrname);
        else
        	setTitle(actionString);
        TextView button = (TextView) findViewById(R.id.textView);
        button.setText(actionString);
        // The text is queried under the app name followed by the action label, and is loaded only
        // when its content is non-empty.
        final WebView webView = (WebView) findViewById(R.id.webView);
        (BeanManager.getBean(AppTextService.class)).query( this.getResources().getString(R.string.app_name) + actionString, new INetDataHandler<AppTextDTO>() {
					@Override
					public void bizSuccess(AppTextDTO t) {
						if(t != null && !TextUtils.isEmpty(t.getContent())){
							webView.getSettings().setDefaultTextEncodingName("UTF-8");
							// Passing an explicit charset keeps Chinese HTML
							// content from being garbled.
							webView.loadDataWithBaseURL(null, t.getContent(), "text/html", "UTF-8", null);
						}
					}
					@Override
					public boolean bizFail(RPCResult<AppTextDTO> result, NetResponse<AppTextDTO> response) {
						// Failure reuses the success path with null, which loads nothing and
						// leaves the WebView blank.
						bizSuccess(null);
						return true;
					}
				});
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	if(QRMenuDetailActivity.this.getIntent().getAction().equals(ACTION_RESOURCE_APPLY))
            		new QRResourceApplyDialog(QRMenuDetailActivity.this, qrid, qrname).show();
            	else if(QRMenuDetailActivity.this.getIntent().getAction().equals(ACTION_RESOURCE_ADD)){
            		QRAddResourceActivity.startActivity(QRMenuDetailActivity.this, qrid, qrcode, qrname);
            		// Finishing removes this page, so going back from the add screen skips it.
            		finish();
            	}
            }
        });
    }
}
