/*
 * Search screen that queries CrCodeService by name, pages the results into a pull-to-refresh list
 * and keeps a persisted search history. Typing switches back to the history list and forgets the
 * current keyword. Submitting from the keyboard, the button, a history row or the keyword extra
 * goes through search, which resets paging and calls queryResults. A sequence check lets only the
 * latest request reach dataHandler, which fills the adapter, toggles the empty view and decides
 * when paging stops. Tapping a result opens it through QRResultLauncher.
 */
package com.valrevio.zzm.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.RecordListAdapter;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.kdtk.ui.RefreshListView;
import com.valrevio.kdtk.ui.RefreshListener;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.DensityUtil;
import com.valrevio.qr.QRResultLauncher;
import com.valrevio.zzm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用搜索页面
 * 
 */
public class SearchActivity extends BaseActivity2 {

    private EditText keywordInput;
    private TextView clearButton;
    private TextView emptyView;

    private RefreshListView resultList;
    private ListView historyList;

    /**
     * resultAdapter holds fetched CrCodeDTO rows. historyAdapter holds past keywords behind a
     * header row at index 0.
     */
    private SearchResultAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * pageSize is both the requested page length and the last-page threshold: a reply shorter than
     * 20 rows sets noMoreData.
     */
    private final int pageSize = 20;
    /**
     * pageIndex counts from 0. search resets it, load more increments it, and a failed later page
     * steps it back.
     */
    private int pageIndex = 0;
    /**
     * currentKeyword is the word whose results are shown. search ignores a word equal to it, and
     * both typing and a failed first page set it to null so the same word can be searched again.
     */
    private String currentKeyword;
    private boolean noMoreData = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change, R.anim.out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        keywordInput = (EditText) findViewById(R.id.edit_text);
        clearButton = (TextView) findViewById(R.id.tv_button);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        historyList = (ListView) findViewById(R.id.lv_history);
        resultList = (RefreshListView) findViewById(R.id.lv_result);
        resultAdapter = new SearchResultAdapter(this, resultList);
        resultList.setOnRefreshListener(refreshListener);
        resultList.setOnItemClickListener(resultClickListener);
        resultList.setAdapter(resultAdapter);
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        historyList.setOnItemClickListener(historyClickListener);
        historyList.setAdapter(historyAdapter);

        keywordInput.addTextChangedListener(textWatcher);

        keywordInput.setOnEditorActionListener(editorActionListener);

        // A tv_button click searches for the current input text.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordInput.getEditableText().toString());
            }
        });

        // 应用附带的关键词
        String hint = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hint))
            keywordInput.setHint(hint);
        // 直接进入搜索页
        String keyword = getIntent().getStringExtra("keyword");
        // The keyword extra starts a search at once without putting the word into the input, so
        // the text watcher does not fire.
        if (!TextUtils.isEmpty(keyword))
            search(keyword);
    }

    /**
     * Any editor action, whatever its actionId or key event, searches the current text and is
     * reported as handled.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            search(v.getText().toString());
            return true;
        }
    };

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh re-queries only when search accepts the text, that is, a non-empty keyword
            // different from currentKeyword. Otherwise the spinner is closed at once, so
            // refreshing results for the same word does nothing.
            if (!search(keywordInput.getEditableText().toString()))
                resultList.onRefreshFinish();
        }

        @Override
        public void onLoadMoring() {
            // The next page is requested only while noMoreData is false. The index is advanced
            // before the query, and dataHandler.bizFail rolls it back if the query fails.
            if (!noMoreData) {
                pageIndex++;
                queryResults();
            }else {
                resultList.onRefreshFinish();
            }
        }
    };

    /**
     * Returns true only when it starts a new query. For a new non-empty keyword it resets paging,
     * clears old results, shows the result list, records the word in history, hides the keyboard
     * and queries page 0. An empty keyword, or one equal to currentKeyword, returns false and
     * changes nothing.
     */
    private boolean search(String keyword) {
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(currentKeyword)) {
            pageIndex = 0;
            noMoreData = false;
            currentKeyword = keyword;
            resultAdapter.clearData();
            resultList.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            historyAdapter.addData(keyword);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            queryResults();
            return true;
        }
        return false;
    }

    /**
     * requestSeq numbers each query. A response whose captured seq no longer matches belongs to an
     * older request and is dropped.
     */
    private int requestSeq = 0;

    private void queryResults() {
        // For example, searching "a" then "b" quickly gives seq 1 and 2. If the reply for 1
        // arrives last, 1 != 2, so it is ignored and cannot append stale rows.
        final int seq = ++requestSeq;
        CrCodeService service = BeanManager.getBean(CrCodeService.class);
        service.queryByName(currentKeyword, pageIndex, pageSize, new INetDataHandler<List<CrCodeDTO>>() {
            @Override
            public void bizSuccess(List<CrCodeDTO> t) {
                if (seq == requestSeq)
                    dataHandler.bizSuccess(t);
            }

            @Override
            public boolean bizFail(RPCResult<List<CrCodeDTO>> result, NetResponse<List<CrCodeDTO>> response) {
                // A stale failure returns true, so it counts as handled without touching paging
                // state.
                if (seq != requestSeq)
                    return true;
                return dataHandler.bizFail(result, response);
            }
        });
    }

    private INetDataHandler<List<CrCodeDTO>> dataHandler = new INetDataHandler<List<CrCodeDTO>>() {
        @Override
        public void bizSuccess(List<CrCodeDTO> t) {
            // A null or empty page shows the empty view even when earlier pages are already
            // listed, for example when page 2 returns 0 rows.
            if (t != null && t.size() > 0) {
                emptyView.setVisibility(View.GONE);
                resultAdapter.addData(t);
            } else
                emptyView.setVisibility(View.VISIBLE);
            // With pageSize 20, a reply of 20 rows leaves paging open, while 13 rows or null ends
            // it. onRefreshFinish closes the spinner in both cases.
            if (t == null || t.size() < pageSize)
                noMoreData = true;
            resultList.onRefreshFinish();
        }

        @Override
        public boolean bizFail(RPCResult<List<CrCodeDTO>> result, NetResponse<List<CrCodeDTO>> response) {
            resultList.onRefreshFinish();
            // A failed first page clears the current keyword so the same word can be searched
            // again; failed later pages step pageIndex back so the same page is asked for again.
            if (pageIndex == 0) {
                emptyView.setVisibility(View.VISIBLE);
                currentKeyword = null;
            } else {
                pageIndex--;
            }
            // 业务开发的错误处理
            return true;
        }
    };

    private AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each result item is the CrCodeDTO itself. Its crCode is passed to QRResultLauncher
            // with both flags false.
            CrCodeDTO data = (CrCodeDTO) parent.getItemAtPosition(position);
            QRResultLauncher.startResultActivityByQRCode(SearchActivity.this, data.getCrCode(), false, false);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is added only on the change from empty to non-empty, tracked through
            // clearButton's visibility, so the drawable and touch listener are not rebuilt on
            // every keystroke.
            if (!TextUtils.isEmpty(s.toString()) && !clearButton.isShown()) {
                final Drawable d = getResources().getDrawable(R.drawable.icon_clear);
                clearButton.setVisibility(View.VISIBLE);
                // 设置输入框里面内容发生改变,显示删除图标
                keywordInput.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                // A touch hits the icon when ACTION_DOWN lands within the icon's intrinsic width
                // plus 10dp of the right edge. For example, a 400px box with a 48px icon and 10dp
                // = 30px gives x > 322. Such touches are consumed.
                keywordInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 判断是否在删除图标上点击
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                && event.getX() > keywordInput.getWidth()
                                - (d.getIntrinsicWidth() + DensityUtil.dp2px(getResources(), 10))) {
                            // 清空输入框
                            keywordInput.setText("");
                            // Setting empty text re-enters afterTextChanged, whose empty branch
                            // removes the icon and this listener.
                            return true;
                        }
                        return false;
                    }
                });
            }else if (TextUtils.isEmpty(s.toString()) && clearButton.isShown()) {
                // Emptying the text hides the button, removes the icon and drops the touch
                // listener, reversing the branch above.
                clearButton.setVisibility(View.GONE);
                keywordInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                keywordInput.setOnTouchListener(null);
            }

            // Any text change, including setText from a history tap, nulls currentKeyword and
            // returns to the history list. A search called right after therefore treats even the
            // same word as new.
            currentKeyword = null;
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    };

    private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the header and clears the history. Other rows fill the input and search
            // that keyword.
            if (position > 0) {
                String keyword = (String) parent.getItemAtPosition(position);
                keywordInput.setText(keyword);
                search(keyword);
            } else {
                historyAdapter.clearData();
            }
        }
    };

    /**
     * Each row is a plain 60dp TextView showing the name, with an icon chosen from the code's
     * type. updateItemView is empty.
     */
    class SearchResultAdapter extends RecordListAdapter<CrCodeDTO> {

        public SearchResultAdapter(Context context, AbsListView listview) {
            super(context, listview);
        }

        @Override
        protected View getItemView(View convertView, int position, CrCodeDTO data) {
            // A view is built only when no recycled one is passed in. Text and icon are set on
            // every call, so recycled rows show the current item.
            if (convertView == null) {
                int padding = DensityUtil.dp2px(getResources(), 5);
                TextView tv = new TextView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getResources(), 60));
                tv.setLayoutParams(params);
                tv.setCompoundDrawablePadding(padding);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(2 * padding, 0, 2 * padding, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setMaxLines(2);
                convertView = tv;
            }
            TextView tv = (TextView) convertView;
            tv.setText(data.getCrName());
            tv.setCompoundDrawablesWithIntrinsicBounds(QRResultLauncher.getHistoryResourceType(data.getType()).getIconResId(), 0, 0, 0);
            return convertView;
        }

        @Override
        protected void updateItemView(View convertView, int position, CrCodeDTO data) {
        }
    }

    /**
     * Index 0 of the list is a header label, while the stored SEARCH_HISTORY JSON holds only the
     * keywords.
     */
    class SearchHistoryAdapter extends RecordListAdapter<String> {

        public SearchHistoryAdapter(Context context, AbsListView listview) {
            super(context, listview);
            List<String> data = null;
            SharedPreferenceStoreManager sm = BeanManager.getBean(SharedPreferenceStoreManager.class);
            // A missing or empty setting, or JSON that parses to null, gives an empty list. The
            // header then becomes the no-history label instead of the clear-history label.
            String history = sm.getUserSetting("SEARCH_HISTORY", null);
            if (!TextUtils.isEmpty(history))
                data = JSON.parseArray(history, String.class);
            if (null == data)
                data = new ArrayList<String>();
            if (0 == data.size())
                data.add(0, "没有搜索历史");
            else
                data.add(0, "清空搜索历史");
            setData(data);
        }

        @Override
        public synchronized void clearData() {
            // The list is saved before the header is put back, so the stored JSON is an empty
            // array.
            dataList.clear();
            SharedPreferenceStoreManager sm = BeanManager.getBean(SharedPreferenceStoreManager.class);
            sm.putUserSetting("SEARCH_HISTORY", JSON.toJSONString(dataList));
            dataList.add(0, "没有搜索历史");
            notifyDataSetChanged();
        }

        @Override
        public synchronized boolean addData(String data) {
            // A new word goes to the top: the header is removed, the word is inserted at 0, the
            // keyword-only list is saved and the clear header is reinserted. For example, [header,
            // "b"] plus "a" saves ["a","b"] and shows [header,"a","b"]. A word already in the list
            // is not moved.
            if (!dataList.contains(data)) {
                dataList.remove(0);
                dataList.add(0, data);
                SharedPreferenceStoreManager sm = BeanManager.getBean(SharedPreferenceStoreManager.class);
                sm.putUserSetting("SEARCH_HISTORY", JSON.toJSONString(dataList));
                dataList.add(0, "清空搜索历史");
                notifyDataSetChanged();
            }
            // Returns true whether or not the word was added.
            return true;
        }

        @Override
        protected View getItemView(View convertView, int position, String data) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                int padding = DensityUtil.dp2px(getResources(), 5);
                tv = new TextView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getResources(), 40));
                tv.setLayoutParams(params);
                tv.setPadding(3 * padding, 0, 3 * padding, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setSingleLine();
            }
            // The header row is centred and keyword rows are left aligned. Gravity is set on every
            // call because recycled views pass between the two kinds.
            if (position == 0)
                tv.setGravity(Gravity.CENTER);
            else
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setText(data);
            return tv;
        }

        @Override
        protected void updateItemView(View convertView, int position, String data) {
        }
    }
}
