/*
 * Shows the user's scanned-code history as a list whose rows take one of five layouts chosen from
 * each entry's resource type, with a translucent banner that shows the scan time of the top
 * visible row. loadData lazily creates a QRHistoryLoader and registers historyCallback, which adds
 * or removes the banner depending on whether any history came back and then hands the list to
 * onDataLoaded. Scrolling, or drawing row 0 when showFirstItemTime is set, calls showScanTime,
 * which sets the text and reposts hideScanTimeTask so the banner slides away one second after the
 * last update. A long press opens a pin/delete menu that changes local state only after the server
 * call succeeds, then reloads.
 */
package com.valrevio.qr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.ralriro.entity.BaseType;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.RecordListAdapter;
import com.valrevio.kdtk.BaseListFragment;
import com.valrevio.kdtk.circle.DateTextFormatter;
import com.example.androidbase.redpoint.RedPoint;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.kdtk.sqlite.entity.QRHistoryEntity;
import com.valrevio.kdtk.util.DensityUtil;
import com.valrevio.picture.ImageConfigBuilder;
import com.valrevio.picture.YTImageView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QRHistoryFragment extends BaseListFragment<QRHistoryEntity> {

    // Item view types; resource types without a mapping use TYPE_NORMAL
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_DTEXT = 4;
    /**
     * Static and shared by all instances; image and rich-text entries share TYPE_IMAGE, while PDF
     * and book-code entries share TYPE_DTEXT.
     */
    private static SparseIntArray viewTypeMap = new SparseIntArray();
    static {
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_VEDIO, TYPE_VIDEO);
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_SOUND, TYPE_AUDIO);
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_RICHTEXT, TYPE_IMAGE);
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_IMG, TYPE_IMAGE);
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_PDF,  TYPE_DTEXT);
        viewTypeMap.put(ResourceDTO.RESOURCE_TYPE_BOOK_QRCODE, TYPE_DTEXT);
    };
    /**
     * Created on the first loadData call and reused afterwards, so historyCallback is registered
     * only once.
     */
    private QRHistoryLoader historyLoader;
    /**
     * Built once in onActivityCreated and attached to contentLayout by historyCallback only while
     * history is non-empty; every use below assumes onActivityCreated has already run.
     */
    private TextView scanTimeView;
    /**
     * Created in onActivityCreated, so it posts to that thread's looper; its only job is
     * scheduling hideScanTimeTask.
     */
    private Handler handler;
    /**
     * Slides the banner up and then sets it GONE; when the banner is not currently shown, for
     * example after it was removed from contentLayout, a late post has no effect.
     */
    private Runnable hideScanTimeTask = new Runnable() {
        @Override
        public void run() {
            if (scanTimeView.isShown()) {
                // Cancels any animation still running so the slide starts from the banner's
                // resting position.
                scanTimeView.clearAnimation();

                // Y going from 0 to -1 relative to its own height moves the banner up by exactly
                // its height, out past the top edge.
                TranslateAnimation anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1);
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // GONE rather than INVISIBLE gives up the banner's layout space until
                        // showScanTime makes it VISIBLE again.
                        scanTimeView.setVisibility(View.GONE);
                    }
                });
                scanTimeView.startAnimation(anim);
            }
        }
    };

    /**
     * Runs after each history query; the changed flag is passed straight through to onDataLoaded.
     */
    private QRHistoryLoader.HistoryQueryCallback historyCallback = new QRHistoryLoader.HistoryQueryCallback() {
        @Override
        public void onQueryComplete(boolean changed) {
            List<QRHistoryEntity> data = historyLoader.getHistory();
            if (data != null && data.size() > 0) {
                // The parent check stops the banner from being added a second time when a reload
                // returns data again, since addView rejects a view that already has a parent.
                if (scanTimeView.getParent() == null) {
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    scanTimeView.setVisibility(View.VISIBLE);
                    contentLayout.addView(scanTimeView, p);
                }
            } else {
                // An empty result takes the banner out so no scan time is shown when there are no
                // rows.
                if (scanTimeView.getParent() != null) {
                    contentLayout.removeView(scanTimeView);
                }
            }
            onDataLoaded(changed, data);
        }
    };

    @Override
    protected ListView createListView(Context activity) {
        ListView listview = super.createListView(activity);
        // Both a null divider and a zero height are set so rows sit directly against each other.
        listview.setDivider(null);
        listview.setDividerHeight(0);
        return listview;
    }

    @Override
    protected void onItemClick(View v, int position, QRHistoryEntity data) {
        // A null entry is ignored; otherwise the stored code string is reopened through
        // QRResultLauncher.
        if (data != null) {
            QRResultLauncher.startResultActivityByQRCode(getActivity(), data.getQrCode(), true, false);
        }
    }

    @Override
    protected RecordListAdapter<QRHistoryEntity> createAdapter(Context activity) {
        return new HistoryAdapter(activity, listView);
    }

    @Override
    protected boolean loadData() {
        // Lazy creation keeps a single loader and a single callback across reloads; the return
        // value is whatever loadHistory reports to the base class.
        if (historyLoader == null) {
            historyLoader = new QRHistoryLoader(getActivity());
            historyLoader.registerCallback(historyCallback);
        }
        return historyLoader.loadHistory();
    }

    @Override
    protected View createEmptyView(Context activity) {
        // Assumes the base empty view is a TextView; the cast fails for any other view.
        View view = super.createEmptyView(activity);
        ((TextView) view).setText("您还没有扫描过任何二维码.");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null checks keep the banner and handler from being rebuilt when onActivityCreated
        // runs again on the same fragment instance.
        if (scanTimeView == null) {
            int padding = DensityUtil.dp2px(getResources(), 3);
            scanTimeView = new TextView(getActivity());
            // The 0x99 alpha (153 of 255, about 60%) lets the list show through the grey banner.
            scanTimeView.setBackgroundColor(0x99D6D6D6);
            scanTimeView.setTextColor(0xFF333333);
            scanTimeView.setGravity(Gravity.CENTER);
            scanTimeView.setPadding(0, padding, 0,padding);
            scanTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if (handler == null) {
            handler = new Handler();
        }
        contentLayout.setBackgroundResource(R.color.app_background_home);
        // Returning true consumes the long press, so the ListView does not also deliver a normal
        // click that would open the result screen.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu((QRHistoryEntity) parent.getItemAtPosition(position));
                return true;
            }
        });
    }

    /**
     * 长按行的菜单: 置顶(已置顶时为取消置顶)、删除. 服务器成功后改本地状态并重新加载, 失败时提示服务器的消息, 行不变.
     */
    private void showItemMenu(final QRHistoryEntity data) {
        // Item 0 toggles pinning, with its label chosen from the current isTop, and item 1
        // deletes; which is compared against 0 below.
        new AlertDialog.Builder(getActivity()).setItems(new String[] { data.isTop() ? "取消置顶" : "置顶", "删除" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // This network callback shadows the fragment's Handler field inside onClick.
                INetDataHandler<BaseType> handler = new INetDataHandler<BaseType>() {
                    @Override
                    public void bizSuccess(BaseType t) {
                        // The pin flag is flipped locally only here, after the server accepted the
                        // new value; which is captured so the callback knows which request it
                        // answers.
                        if (which == 0) {
                            data.setTop(!data.isTop());
                        } else {
                            data.setState(QRHistoryEntity.STATE_DELETE);
                        }
                        // Writes the entity's state for this qrId to local storage, then loadData
                        // re-queries so the list reflects the change.
                        QRHistoryEntity.updateHistoryState(getActivity(), data.getQrId(), data.getState());
                        loadData();
                    }

                    @Override
                    public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
                        CustomToast.showToast(result.getMsg());
                        return true;
                    }
                };
                if (which == 0) {
                    // Sends the opposite of the current flag; data itself stays unchanged until
                    // bizSuccess.
                    BeanManager.getBean(CrCodeService.class).setHistoryTop(data.getQrId(), !data.isTop(), handler);
                } else {
                    // Deletion goes through the list API with a one-element list.
                    BeanManager.getBean(CrCodeService.class).deleteHistoryList(Collections.singletonList(data.getQrId()), handler);
                }
            }
        }).show();
    }

    /**
     * Each call cancels the pending hide and reposts it, so the banner stays up while scrolling
     * continues and slides away 1000 ms after the last call; calls at 0 ms and 600 ms hide it at
     * 1600 ms.
     */
    private void showScanTime(QRHistoryEntity entity) {
        scanTimeView.setVisibility(View.VISIBLE);
        scanTimeView.setText(DateTextFormatter.getDateText(entity.getGmtScan()));
        handler.removeCallbacks(hideScanTimeTask);
        handler.postDelayed(hideScanTimeTask, 1000);
    }

    /**
     * Binds the row's red-point view to a point keyed by a category and the row's qrId:
     * virtual-class entries use "SYS_KT", virtual-book entries "SYS_SJ", everything else "SYS_QR".
     * Calling equals on the constant sends an entry with a null type to SYS_QR; a null view or
     * entry skips binding.
     */
    private void attachRedPoint(View redpoint, QRHistoryEntity data) {
        if (redpoint != null && data != null) {
            RedPoint rp = null;
            if (ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES.equals(data.getType())) {
                rp = RedPointManager.getInstance().getPoint("SYS_KT", data.getQrId());
                rp.attachView(redpoint);
            } else if (ResourceDTO.RESOURCE_TYPE_VIRTUAL_BOOK.equals(data.getType())) {
                rp = RedPointManager.getInstance().getPoint("SYS_SJ", data.getQrId());
                rp.attachView(redpoint);
            } else {
                rp = RedPointManager.getInstance().getPoint("SYS_QR", data.getQrId());
                rp.attachView(redpoint);
            }
        }
    }

    /**
     * Caches a row's subviews in the row's tag; a field stays null when the inflated layout lacks
     * that view, and thumbnail is only looked up for video and image rows.
     */
    static class HistoryItemHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        YTImageView thumbnail;
        View redPoint;
    }

    /**
     * Builds rows per view type and reuses them through HistoryItemHolder; thumbnails with a URL
     * are set separately in loadThumbnail.
     */
    class HistoryAdapter extends RecordListAdapter<QRHistoryEntity> {

        public HistoryAdapter(Context activity, AbsListView lv) {
            super(activity, lv);
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same lookup as createItemView so recycled rows always match the layout
            // their entry needs.
            QRHistoryEntity item = getItem(position);
            return viewTypeMap.get(item.getType(), TYPE_NORMAL);
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeMap.size();
        }

        @Override
        protected View createItemView(View convertView, int position, QRHistoryEntity data) {
            HistoryItemHolder holder;
            // A fresh row is inflated from the layout for its view type; a recycled convertView
            // already has that layout because ListView recycles by getItemViewType, so only its
            // holder is fetched.
            if (convertView == null) {
                holder = new HistoryItemHolder();
                int type = viewTypeMap.get(data.getType(), TYPE_NORMAL);
                switch (type) {
                    case TYPE_VIDEO:
                        convertView = View.inflate(context, R.layout.qr_history_item_video, null);
                        holder.thumbnail = (YTImageView) convertView.findViewById(R.id.image);
                        // Video thumbnails span the screen width at 16:9; a 1080 px wide screen
                        // gives 1080 * 9 / 16 = 607 px, the integer division dropping the .5.
                        int w = context.getResources().getDisplayMetrics().widthPixels;
                        int h = (w * 9) / 16;
                        ViewGroup.LayoutParams p = holder.thumbnail.getLayoutParams();
                        p.width = w;
                        p.height = h;
                        holder.thumbnail.setLayoutParams(p);
                        break;
                    case TYPE_AUDIO:
                        convertView = View.inflate(context, R.layout.qr_history_item_audio, null);
                        break;
                    case TYPE_IMAGE:
                        convertView = View.inflate(context, R.layout.qr_history_item_image, null);
                        holder.thumbnail = (YTImageView) convertView.findViewById(R.id.image);
                        // Image rows decode thumbnails as ARGB_8888 with a rounded style,
                        // configured once per inflated view.
                        holder.thumbnail.setImageConfig(new ImageConfigBuilder().setFormat(Bitmap.Config.ARGB_8888)
                                .setRoundStyle(5, 0, 0));
                        break;
                    case TYPE_DTEXT:
                        convertView = View.inflate(context, R.layout.qr_history_item_dtext, null);
                        break;
                    default:
                        convertView = View.inflate(context, R.layout.qr_history_item_normal, null);
                        break;
                }
                // These lookups run for every layout; any view a layout lacks stays null and is
                // checked before use below.
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.redPoint = convertView.findViewById(R.id.red_point);
                convertView.setTag(holder);
            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }
            holder.title.setText(data.getQrName());
            if (holder.icon != null) {
                holder.icon.setImageResource(QRResultLauncher.getHistoryResourceType(data.getType()).getIconResId());
            }
            int type = viewTypeMap.get(data.getType(), TYPE_NORMAL);
            long duration = 0;
            if (holder.subtitle != null) {
                String subtitle = "";
                try {
                    // Audio rows with a positive duration show it as hh:mm:ss, treating the value
                    // as seconds: 3725 gives 1 hour, 2 minutes, 5 seconds, shown as "01:02:05".
                    if (type == TYPE_AUDIO && data.getDuration() > 0) {
                        int hour = (int) ((duration = data.getDuration()) / 3600);
                        int minute = (int) ((duration - hour * 3600) / 60);
                        int second = (int) (duration - hour * 3600 - minute * 60);
                        subtitle = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
                    } else if (ResourceDTO.RESOURCE_TYPE_PDF.equals(data.getType())) {
                        subtitle = "未知大小";
                        long size = Long.valueOf(data.getSubTitle());
                        if (size > 1) subtitle = Formatter.formatFileSize(context, size);
                    } else if (!TextUtils.isEmpty(data.getSubTitle())) {
                        subtitle = data.getSubTitle();
                    }
                } catch (Exception e) {

                }
                // Always set, even to an empty string, so a recycled row never keeps the previous
                // entry's subtitle.
                holder.subtitle.setText(subtitle);
            }
            // With no thumbnail URL a placeholder replaces whatever a recycled row last showed: a
            // solid colour for video, a default image otherwise.
            if (holder.thumbnail != null && TextUtils.isEmpty(data.getThumbnail())) {
                if (type == TYPE_VIDEO) {
                    holder.thumbnail.setImageResource(R.color.bg_video);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.default_no_image);
                }
            }
            attachRedPoint(holder.redPoint, data);
            // showFirstItemTime is inherited; when set, drawing the top row also refreshes the
            // banner with that entry's scan time.
            if (position == 0 && showFirstItemTime) {
                showScanTime(data);
            }
            return convertView;
        }

        @Override
        protected void loadThumbnail(View convertView, int position, QRHistoryEntity data) {
            // Relies on the holder tag set in createItemView, so convertView must be a row this
            // adapter built.
            HistoryItemHolder holder = (HistoryItemHolder) convertView.getTag();
            if (holder.thumbnail != null && !TextUtils.isEmpty(data.getThumbnail())) {
                holder.thumbnail.setImageURL(data.getThumbnail());
            }
        }

        @Override
        public void onListViewScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onListViewScrolling(firstVisibleItem, visibleItemCount, totalItemCount);
            // The bounds check skips positions that are not valid indexes, such as 0 of 0 on an
            // empty list.
            if (firstVisibleItem < totalItemCount) {
                showScanTime(getItem(firstVisibleItem));
            }
        }
    }
}
