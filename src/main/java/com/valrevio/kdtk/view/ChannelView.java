/*
 * A ListView that shows a ChannelModel through a ChannelAdapter, with a tree-style item click
 * listener and a loading dialog. initTreeViewAdapter must run before setDelegate,
 * setTreeViewItemClickDelegate or refreshChannelView, because it creates the adapter and listener
 * those calls use. noChannelShow adds, updates or removes a no-data message in the parent layout,
 * depending on whether a channel list is stored in BeanManager and whether the model has content.
 * Both initTreeViewAdapter and noChannelShow read the model, so setChannelModel must come first.
 */
package com.valrevio.kdtk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.adapter.ChannelAdapter;
import com.valrevio.kdtk.component.treeview.TreeViewClickListener;
import com.valrevio.kdtk.course.ChannelModel;
import com.valrevio.kdtk.course.ChannelModule;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.DisplayUtil;

public class ChannelView extends ListView {
    public static final int MODE_LIST = 0;

    public static final int MODE_TREE = 1;
    private ChannelModel channelModel;
    private ChannelAdapter adapter;
    private TreeViewClickListener treeViewListener;
    /**
     * Obtained from DialogManager in each constructor; showLoading and hideLoading only show or
     * dismiss it.
     */
    private Dialog loadingDialog;

    public void setTreeViewItemClickDelegate(TreeViewClickListener.TreeViewItemClickDelegate treeViewDelegate) {
        treeViewListener.setDelegate(treeViewDelegate);
    }

    public void setDelegate(ChannelAdapter.AdapterDelegate delegate) {
        adapter.setAdapterDelegate(delegate);
    }

    public ChannelView(Context context) {
        super(context);
        loadingDialog = DialogManager.getInstance().getDataLoading(context);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingDialog = DialogManager.getInstance().getDataLoading(context);
    }

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void refreshChannelView() {
        adapter.notifyDataSetChanged();
    }

    private TextView getNoDataTv() {
        TextView noDataTv = new TextView(getContext());
        noDataTv.setId(R.id.no_data);
        noDataTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_large));
        return noDataTv;
    }

    private TextView ensureNoDataView(TextView noDataTv) {
        // The parent is cast to RelativeLayout, so this view must sit directly inside one.
        RelativeLayout parentView = (RelativeLayout) getParent();
        // A new message view is built only when the parent has none yet; an existing one is
        // returned unchanged.
        if (noDataTv == null) {
            noDataTv = getNoDataTv();
            parentView.addView(noDataTv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
            float scale = DisplayUtil.dipToPixels(getResources(), 1.0F);
            // The bottom margin starts as the screen height in pixels. For type 1 it becomes half
            // of what remains after 385 dp, minus 20 dp; type 2 does the same with 104 dp. Example
            // with 1920 px and 3 px per dp, type 1: (1920 - 1155) / 2 - 60 = 322.5, cast to 322.
            // Other types keep the full screen height.
            int margin = getResources().getDisplayMetrics().heightPixels;
            if (channelModel.getType() == 1) {
                margin = (int) ((margin - 385 * scale) / 2 - 20 * scale);
            } else if (channelModel.getType() == 2) {
                margin = (int) ((margin - 104 * scale) / 2 - 20 * scale);
            }
            params.setMargins(0, 0, 0, margin);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Aligned to the tree view's bottom and lifted by the margin, the message sits above
            // the list's bottom edge.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.treeview);
            noDataTv.setLayoutParams(params);
        }
        return noDataTv;
    }

    public void noChannelShow() {
        ViewGroup parentView = (ViewGroup) getParent();
        // Looks up a message view left by an earlier call, so repeated calls reuse it instead of
        // adding another.
        TextView noDataTv = (TextView) parentView.findViewById(R.id.no_data);
        Object chapters = BeanManager.obtainParam(ChannelModule.KEY_CHANNEL);
        // No stored channel list shows the no-channel tip, a list with no model content shows the
        // no-content tip, and otherwise any existing message is removed from its parent.
        if (chapters == null) {
            noDataTv = ensureNoDataView(noDataTv);
            noDataTv.setText(channelModel.getNoChannelTip());
        } else if (!channelModel.hasContent()) {
            noDataTv = ensureNoDataView(noDataTv);
            noDataTv.setText(channelModel.getNoContentTip());
        } else if (noDataTv != null) {
            ((ViewGroup) noDataTv.getParent()).removeView(noDataTv);
        }
    }

    public void initTreeViewAdapter() {
        initTreeViewAdapter(0, 0);
    }

    public void initTreeViewAdapter(int listViewType, int channelType) {
        int res = R.layout.home_treeview_item;
        // Type 1 and any unlisted type, including the default 0, use home_treeview_item; 2, 3, 4,
        // 6 and 7 use channel_favorite_item; 5 uses channel_mistake_item.
        switch (channelType) {
            case 1:
                res = R.layout.home_treeview_item;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                res = R.layout.channel_favorite_item;
                break;
            case 5:
                res = R.layout.channel_mistake_item;
                break;
        }
        // One dp converted to pixels is passed to the adapter as the margin between parent and
        // child items.
        int parentChildMargin = DisplayUtil.dp2px(getResources(), 1.0F);
        adapter = new ChannelAdapter(channelModel, res, parentChildMargin);
        setAdapter(adapter);
        // The click listener is built around the new adapter, so each call replaces both;
        // delegates set earlier stay attached to the old instances.
        treeViewListener = new TreeViewClickListener(adapter, listViewType);
        setOnItemClickListener(treeViewListener);
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void showLoading() {
        loadingDialog.show();
    }

}
