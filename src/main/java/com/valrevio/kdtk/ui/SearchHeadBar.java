/*
 * Search header that inflates a layout with an edit box, a submit button and a back icon. Typing
 * updates keyword through the edit box's change listener, shows the submit button only while there
 * is text, and tells the delegate when the box is emptied. The button and any editor action both
 * submit; non-empty input goes to the delegate, empty input shows a toast.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.ViewLocationUtil;

public class SearchHeadBar extends RelativeLayout implements View.OnClickListener{

	private ImageView backButton;
	private KDTKEditText searchEdit;
	private TextView doButton;
	/**
	 * Set by renderText and by the text-change listener; isKeywordChange compares the box against
	 * it.
	 */
	private CharSequence keyword;
	private SearchDelegate delegate;

	public SearchHeadBar(Context context) {
		super(context);
		initView(context);
	}

	public SearchHeadBar(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public SearchHeadBar(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	public SearchDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(SearchDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void renderHint(String hint){
		searchEdit.setHint(hint);
	}
	
	public void renderText(String text) {
		keyword = text;
		searchEdit.setText(text);
		// Puts the cursor after the set text.
		searchEdit.setSelection(text.length());
	}

	public boolean isKeywordChange() {
		return !searchEdit.getText().toString().equals(keyword);
	}
	
	public void showKeyboard(){
		ViewLocationUtil.showKeyboard(searchEdit);
	}
	
	public void dismissKeyboard(){
		ViewLocationUtil.dismissKeyboard(searchEdit);
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.view_search_head, this);
		
		searchEdit = (KDTKEditText) findViewById(R.id.et_search);
		doButton = (TextView) findViewById(R.id.tv_do);
		backButton = (ImageView) findViewById(R.id.iv_back);

		doButton.setOnClickListener(this);		
		searchEdit.setDelegate(editTextListener);
		// Every editor action, not only a search key, submits and is consumed.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				submitSearch();
				return true;
			}
		});
	}

	private KDTKEditText.TextChangeListener editTextListener = new KDTKEditText.TextChangeListener() {
		@Override
		public void onTextChanged(CharSequence text) {
			keyword = text;
			doButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
			RelativeLayout.LayoutParams params = (LayoutParams) searchEdit.getLayoutParams();
			// The 10dp margin applies only while the button is hidden, and is removed when the
			// button takes that space.
			params.rightMargin = text.length() <= 0 ? DisplayUtil.dipToPixels(SearchHeadBar.this.getResources(), 10) : 0;
			searchEdit.setLayoutParams(params);
			if(text.length() == 0 && null != delegate){
				delegate.noInputNotify();
			}
		}
	};
	
	/**
	 * With no delegate set, nothing happens, not even the toast.
	 */
	private void submitSearch(){
		if(null != delegate){
			String input = searchEdit.getText().toString();
			if(!TextUtils.isEmpty(input)){
				delegate.onSearchClick(searchEdit.getText().toString());
			}else{
				CustomToast.showToast("请输入要查询的关键字");
			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		submitSearch();
	}
	
	public String getInputText(){
		return searchEdit.getText().toString();
	}
	
	public interface SearchDelegate {
		/**
		 * 用于在点击搜索后进行搜索的方法
		 * */
		void onSearchClick(String inputString);
		void noInputNotify();
	}
	
}
