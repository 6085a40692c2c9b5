/*
 * List adapter over resources that tracks checked rows by resource id, in a set kept beside the
 * base class's data. setData and clearData empty that set first, so ids from old data never show
 * as checked. Each row takes its icon from QRResultLauncher's type mapping and shows duration in
 * preference to file size. The check box is hidden when selection is off.
 */
package com.valrevio.qr;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.RecordListAdapter;
import com.yt.ytdeep.client.dto.ResourceDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 资源列表: 类型图标、标题、大小或时长; 可选择时每行带勾选框
 */
public class ResourceAdapter extends RecordListAdapter<ResourceDTO> {

	/**
	 * Keyed by id, so rows sharing an id check and uncheck together.
	 */
	private final Set<Long> selected = new HashSet<Long>();
	private boolean selectable = true;

	public ResourceAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public synchronized void setData(List<ResourceDTO> data) {
		selected.clear();
		super.setData(data);
	}

	@Override
	public synchronized void clearData() {
		selected.clear();
		super.clearData();
	}

	/**
	 * 切换第 position 行的选中状态, 返回新的状态
	 */
	public boolean select(int position) {
		Long id = getItem(position).getId();
		// remove returns false when the id wasn't selected, so it is added; the return value is
		// the state after the toggle.
		if (!selected.remove(id)) {
			selected.add(id);
		}
		// Unlike selectAll, this does not refresh; the caller redraws the row.
		return selected.contains(id);
	}

	public void selectAll(boolean all) {
		selected.clear();
		if (all) {
			for (ResourceDTO res : dataList) {
				selected.add(res.getId());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 选中资源的 id, 按列表顺序
	 */
	public List<Long> getSelectResources() {
		List<Long> ids = new ArrayList<Long>();
		for (ResourceDTO res : dataList) {
			if (selected.contains(res.getId())) {
				ids.add(res.getId());
			}
		}
		return ids;
	}

	@Override
	protected View createItemView(View convertView, int position, ResourceDTO data) {
		return convertView != null ? convertView : View.inflate(context, R.layout.qr_resource_item, null);
	}

	@Override
	protected void updateItemView(View convertView, int position, ResourceDTO data) {
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(QRResultLauncher.getHistoryResourceType(data.getType()).getIconResId());
		((TextView) convertView.findViewById(R.id.title)).setText(data.getTitle());
		String subtitle = "";
		if (data.getTimes() != null && data.getTimes() > 0) {
			long t = data.getTimes();
			// Converts seconds to hh:mm:ss, e.g. 3725 gives 01:02:05; hours are not wrapped at 24.
			subtitle = String.format(Locale.CHINA, "%02d:%02d:%02d", t / 3600, t % 3600 / 60, t % 60);
		} else if (data.getLength() != null && data.getLength() > 0) {
			// Size is shown only when there is no positive duration, formatted as KB, MB and so
			// on.
			subtitle = Formatter.formatFileSize(context, data.getLength());
		}
		TextView tvSubtitle = (TextView) convertView.findViewById(R.id.subtitle);
		tvSubtitle.setText(subtitle);
		// An empty subtitle removes the line with GONE rather than leaving a blank gap.
		tvSubtitle.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox);
		cb.setVisibility(selectable ? View.VISIBLE : View.GONE);
		cb.setChecked(selected.contains(data.getId()));
	}
}
