/*
 * Binds the flattened chapter tree of a ChannelModel to list rows. Each row gets the top gap
 * between top-level chapters, an indent of 16dp per level, an expand icon for chapters with
 * children, a name and a count. The row button passes the chapter id as a string to the delegate.
 */
package com.valrevio.kdtk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;
import com.valrevio.kdtk.course.ChannelModel;

/**
 * 章节树的行: 展开图标(按层级缩进)、名称、数量和行尾的“练习/查看”按钮
 */
public class ChannelAdapter extends BaseAdapter {

	/**
	 * 行尾按钮: 打开该章节(id 为字符串)
	 */
	public interface AdapterDelegate {
		void onExerciseClick(String channelId, String channelName);
	}

	private ChannelModel channelModel;
	private int itemLayout;
	private int parentChildMargin;
	private AdapterDelegate adapterDelegate;

	public ChannelAdapter(ChannelModel channelModel, int itemLayout, int parentChildMargin) {
		this.channelModel = channelModel;
		this.itemLayout = itemLayout;
		this.parentChildMargin = parentChildMargin;
	}

	public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
		this.adapterDelegate = adapterDelegate;
	}

	public ChannelModel getChannelModel() {
		return channelModel;
	}

	@Override
	public int getCount() {
		// A null model shows an empty list, so getItem is never called without a model.
		return channelModel == null ? 0 : channelModel.getElements().size();
	}

	@Override
	public ChannelTreeItem getItem(int position) {
		return channelModel.getElements().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every field below is set on each bind and nothing from the old
			// row remains.
			convertView = View.inflate(parent.getContext(), itemLayout, null);
		}
		final ChannelTreeItem item = getItem(position);
		// 一级章节之间留出间隔
		convertView.setPadding(convertView.getPaddingLeft(), item.getLevel() == 0 && position > 0 ? parentChildMargin : 0,
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		ImageView icon = (ImageView) convertView.findViewById(R.id.tree_icon);
		// The dp value is truncated before it is scaled by level; at density 1.5 and level 2 the
		// indent is 24*2 = 48 px.
		int indent = (int) (16 * convertView.getResources().getDisplayMetrics().density) * item.getLevel();
		icon.setPadding(indent, 0, 0, 0);
		if (item.isHasChildren()) {
			icon.setImageResource(item.isExpanded() ? R.drawable.tree_ex : R.drawable.tree_ec);
		} else {
			// Leaf chapters show no icon but keep the indent.
			icon.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.tree_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tree_num)).setText(channelModel.getType() == 1
				? item.getPnum() + "/" + item.getTnum() : String.valueOf(item.getPnum()));
		View doView = convertView.findViewById(R.id.tree_do);
		// A new listener is set on each bind, so a recycled row opens the item it now shows.
		doView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterDelegate != null) {
					adapterDelegate.onExerciseClick(String.valueOf(item.getId()), item.getName());
				}
			}
		});
		return convertView;
	}
}
