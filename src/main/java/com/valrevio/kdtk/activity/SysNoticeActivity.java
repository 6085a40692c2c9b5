/*
 * Shows system notices loaded once from NoticeService, swapping a single FrameLayout between a
 * list, a web-view detail page or a centred text message. The shared selectedId field picks the
 * mode: null shows the list, and a value shows the notice with that id. Tapping a row sets it and
 * back clears it, and both rebuild the screen through refresh. A "notice_id" extra opens straight
 * into a notice once the list arrives. Red points keyed by "SYS_TZ" and the notice id mark rows
 * and are cleared when a notice is opened.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.NoticeDTO;
import com.valrevio.kdtk.BaseActivity3;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.circle.DateTextFormatter;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.sdk.service.NoticeService;
import com.valrevio.kdtk.util.FragmentHelper;

import java.util.List;

public class SysNoticeActivity extends BaseActivity3 {

    private ListView listView;

    private List<NoticeDTO> notices;

    private FrameLayout container;

    /**
     * The clicked row's id comes from the adapter's getItemId, which is the notice id, so the
     * selection is matched by id rather than by position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedId = parent.getItemIdAtPosition(position);
            refresh(true);
        }
    };

    /**
     * Every method reads the shared notices field directly, so replacing that field and rebuilding
     * the screen is enough to show new data.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return notices != null ? notices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return notices != null ? notices.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return notices.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their holder as the view tag, so the three text views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SysNoticeActivity.this, R.layout.activity_sysmsg_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeDTO dto = (NoticeDTO) getItem(position);
            holder.titleView.setText(dto.getTitle());
            holder.timeView.setText(DateTextFormatter.getDateText(Long.valueOf(dto.getGmtCreate().getTime())));
            // The content is HTML; the row shows it with tags stripped, while the detail page
            // renders the full markup.
            holder.contentView.setText(FragmentHelper.delHTMLTag(dto.getContent()));

            View redpoint = convertView.findViewById(R.id.red_point);
            // The red point is re-attached on every bind because a recycled row may now show a
            // different notice.
            RedPointManager.getInstance().getPoint("SYS_TZ", dto.getId()).attachView(redpoint);

            return convertView;
        }
    };

    /**
     * Null means list mode, and a value means detail mode for that notice id.
     */
    private Long selectedId;
    /**
     * Inflated on first use and then reused for every notice opened.
     */
    private View detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("notice_id");

        container = new FrameLayout(this);
        NoticeService service = BeanManager.getBean(NoticeService.class);

        // A non-numeric extra makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(id)) {
            selectedId = Long.valueOf(id);
        }

        setContentView(container);
        setTitle("系统消息");

        // Nothing is added to the container until this callback runs refresh.
        service.list(new INetDataHandler<List<NoticeDTO>>() {
            @Override
            public void bizSuccess(List<NoticeDTO> t) {
                notices = t;
                refresh(true);
            }

            @Override
            public boolean bizFail(RPCResult<List<NoticeDTO>> result, NetResponse<List<NoticeDTO>> response) {
                // a failed load is shown as an empty list
                bizSuccess(null);
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the list only after the detail view exists; otherwise the default
        // handling finishes the activity.
        if (selectedId != null && detailView != null) {
            selectedId = null;
            detailView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
            refresh(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the container and adds exactly one child, chosen by the notices and selectedId
     * fields. For example, 3 notices with selectedId 5 show notice 5's page, with selectedId null
     * they show the list, and with 0 notices they show a message.
     */
    public void refresh(boolean hasAnim) {
        container.removeAllViews();
        if (notices != null && notices.size() != 0) {
            if (selectedId != null) {
                RedPointManager.getInstance().clearCount("SYS_TZ", selectedId);

                if (detailView == null) {
                    detailView = View.inflate(this, R.layout.activity_sysmsg_detail, null);
                    WebView webView = (WebView) detailView.findViewById(R.id.content);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                }
                // Matches by Long.equals. If no id matches, the title and page are not updated,
                // but the detail view is still added.
                for (NoticeDTO dto : notices) {
                    if (dto.getId().equals(selectedId)) {
                        setTitle(dto.getTitle());
                        WebView webView = (WebView) detailView.findViewById(R.id.content);
                        webView.loadDataWithBaseURL(null, dto.getContent(), "text/html", "UTF-8", null);
                        break;
                    }
                }
                container.addView(detailView);
                // Every caller passes true, so the slide-in runs on each detail display.
                if (hasAnim) {
                    detailView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
                }
            } else {
                setTitle("系统消息");
                // Created once, so later refreshes reattach the same list and adapter.
                if (listView == null) {
                    listView = new ListView(this);
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(itemClickListener);
                }
                container.addView(listView);
            }
        } else {
            setTitle("系统消息");
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(this, R.style.CircleTextPreview);
                // With no notices, a requested notice id leads to the load-failed prompt, and no
                // id leads to the empty-list prompt.
                if (selectedId != null) {
                    tv.setText("加载失败,请重试");
                }else{
            tv.setText("暂时还没有消息");
                }
            container.addView(tv);
        }
    }

    /**
     * The red point is not held here and is found again on each bind.
     */
    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }

}
