/*
 * Shows the user's study cards in a list, loaded once from BookAuthService and extended with cards
 * returned by the add screen. initDatas starts the asynchronous list call. Its handler either
 * fills the cards field and refreshes CardListAdapter, or shows a centered tip over the content
 * area. The adapter reads cards on every call, so the list updates by swapping or appending to
 * that list and then calling notifyDataSetChanged. The add button opens AddStudyCardActivity for a
 * result, and a help icon added to the header opens a text page.
 */
package com.valrevio.kdtk.activity.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.BookAuthDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.activity.AddStudyCardActivity;
import com.valrevio.kdtk.activity.AppTextActivity;
import com.valrevio.kdtk.sdk.service.BookAuthService;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习卡列表页
 */
public class StudyCardActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Request code passed when the add screen is launched and checked in onActivityResult, so only
     * that screen's result appends a card.
     */
    public static final int REQUEST_CODE_ADD_CARD = 0x065;

    private ListView listView;
    private CardListAdapter adapter;
    /**
     * Backing list for the adapter; starts empty, is replaced by the server list on a non-empty
     * load, and is then appended to by onActivityResult.
     */
    private List<BookAuthDTO> cards = new ArrayList<BookAuthDTO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_card);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);

        adapter = new CardListAdapter();
        listView.setAdapter(adapter);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("学习卡");
        // The help icon is built in code and added to the shared header layout, not declared in
        // this page's layout.
        addHelpButton();
    }

    @Override
    protected void initDatas() {
        // The loading indicator shown here is cleared by whichever handler callback runs.
        showLoading();
        BookAuthService bas = BeanManager.getBean(BookAuthService.class);
        bas.list(new BookAuthListHandler());
    }

    /**
     * Receives the card list asynchronously; both callbacks act only when hideLoading returns
     * true.
     */
    class BookAuthListHandler implements INetDataHandler<List<BookAuthDTO>> {

        @Override
        public void bizSuccess(List<BookAuthDTO> t) {
            if (!hideLoading()) {
                return;
            }
            // A null or empty result leaves cards as it was and shows the empty-list tip instead
            // of refreshing.
            if ((t == null) || (t.size() == 0)) {
                showTip("还没有添加学习卡");
            } else {
                // Replacing the field is enough because the adapter reads cards on each call and
                // keeps no list of its own.
                cards = t;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean bizFail(RPCResult<List<BookAuthDTO>> rpc, NetResponse<List<BookAuthDTO>> response) {
            if (!hideLoading()) {
                return false;
            }
            // Shows the server message in the same centered tip used for the empty case.
            showTip(rpc.getMsg());
            return false;
        }

    }

    @Override
    protected void bindActions() {
        View addView = findViewById(R.id.add_button);
        addView.setOnClickListener(this);
    }

    /**
     * Shows text in a TextView with id tip under the window's content FrameLayout. The view is
     * created, centered, only when absent, and later calls just change its text, so these helpers
     * keep at most one tip view.
     */
    private void showTip(String tip) {

        View rootView = getWindow().getDecorView();
        // The decor view's first child holds the android.R.id.content frame, and the tip is placed
        // there above the activity layout.
        View appView = ((ViewGroup) rootView).getChildAt(0);
        FrameLayout global = (FrameLayout) appView.findViewById(android.R.id.content);
        TextView textView = (TextView) global.findViewById(R.id.tip);
        if (textView == null) {
            textView = new TextView(appView.getContext());
            textView.setId(R.id.tip);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
            textView.setTextSize(0, getResources().getDimension(R.dimen.txt_size_large));
            textView.setLayoutParams(layoutParams);
            global.addView(textView);
        }

        textView.setText(tip);
    }

    /**
     * Removes the tip view added by showTip, and does nothing when none exists.
     */
    private void hideTip() {
        View rootView = getWindow().getDecorView();
        View appView = ((ViewGroup) rootView).getChildAt(0);
        FrameLayout global = (FrameLayout) appView.findViewById(android.R.id.content);
        TextView textView = (TextView) global.findViewById(R.id.tip);
        if (textView != null) {
            global.removeView(textView);
        }
    }

    private void addHelpButton() {
        RelativeLayout header = (RelativeLayout)this.findViewById(R.id.common_head_id);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        Context context = layoutInflater.getContext();
        ImageView startView = new ImageView(context);
        // Full header height with right alignment puts the icon at the header's right edge,
        // vertically centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        startView.setLayoutParams(params);
        // 20dp of padding on the left and 10dp on the right, converted to pixels for the current
        // screen density.
        startView.setPadding(DisplayUtil.dipToPixels(getResources(), 20), 0,DisplayUtil.dipToPixels(getResources(), 10), 0);
        startView.setImageResource(R.drawable.help_btn);
          header.addView(startView);
        startView.setOnClickListener(new View.OnClickListener() {
              @Override
                public void onClick(View v) {
                  Intent intent = new Intent(StudyCardActivity.this, AppTextActivity.class);
                  // The same string is passed both as the title extra and as the code extra.
                  intent.putExtra("title", "学习卡说明");
                  intent.putExtra("code", "学习卡说明");
                  startActivity(intent);
                }
        });
    }

    /**
     * Only the add button registers this activity as its click listener, so every click here
     * starts the add screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AddStudyCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires both a successful result and the add request code; any other result is ignored.
        if ((Activity.RESULT_OK == resultCode) && (REQUEST_CODE_ADD_CARD == requestCode)) {
            // The new card arrives as a serializable extra named data and is appended to the
            // current list.
            BookAuthDTO card = (BookAuthDTO) data.getSerializableExtra("data");
            cards.add(card);
            adapter.notifyDataSetChanged();
            // The empty-list tip is removed once the list has entries.
            if (cards.size() > 0) {
                hideTip();
            } else {
                showTip("还没有添加学习卡");
            }
        }
    }

    /**
     * View holder stored as the row's tag, so recycled rows skip findViewById.
     */
    static class CardItemHolder {
        TextView nameView;
        TextView cardNumView;
    }

    class CardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row, which is inflated and gets a fresh holder; a
            // recycled row reuses the holder from its tag.
            CardItemHolder oldItem;
            if (convertView == null) {
                oldItem = new CardItemHolder();
                convertView = View.inflate(parent.getContext(), R.layout.study_card_item, null);
                oldItem.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                oldItem.cardNumView = (TextView) convertView.findViewById(R.id.tv_card_num);
                convertView.setTag(oldItem);
            } else {
                oldItem = (CardItemHolder) convertView.getTag();
            }
            oldItem.nameView.setText(cards.get(position).getName());
            // Shows the card's auth code after a fixed prefix.
            oldItem.cardNumView.setText("卡号：" + cards.get(position).getAuthCode());
            return convertView;
        }
    }
}
