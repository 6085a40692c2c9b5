/*
 * Pages through the argument images in a ViewPager and lets the user delete them one at a time.
 * remainIndexes maps each pager position to the image's index in the original list. A deletion
 * removes that entry and records it in deleteIndexList, so callers read original positions in
 * deletion order. The adapter reports every item as changed so the pager rebuilds its pages after
 * each removal, and the counter follows the current page.
 */
package com.valrevio.kdtk.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.util.ImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrevio.kdtk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏浏览图片并可删除; 删除的图片序号(原列表中的位置)由 getDeleteIndexList 取得
 */
public class ImageListFragment extends ImageBaseFragment {

	/** 未删除图片在原列表中的位置 */
	private List<Integer> remainIndexes = new ArrayList<Integer>();
	/**
	 * Original indices in deletion order, e.g. deleting the second image and then the first of
	 * three gives [1, 0].
	 */
	private List<Integer> deleteIndexList = new ArrayList<Integer>();
	private ViewPager pager;
	private TextView indexView;

	public List<Integer> getDeleteIndexList() {
		return deleteIndexList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_list, container, false);
		final List<String> images = getImageList();
		for (int i = 0; i < images.size(); i++) {
			remainIndexes.add(i);
		}
		// Sets up the shared loader with defaults only when it has not already been set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(inflater.getContext().getApplicationContext()));
		}
		pager = (ViewPager) view.findViewById(R.id.image_pager);
		indexView = (TextView) view.findViewById(R.id.tv_index);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return remainIndexes.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged recreate every page, so the pages after
				// a deletion show the right images.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				// The page position is mapped through remainIndexes, e.g. after deleting index 1
				// of three, page 1 shows original image 2.
				ImageLoader.getInstance().displayImage(toUri(images.get(remainIndexes.get(position))), image,
						ImageOptionsUtil.getDisplayImageOptions(true, false));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex();
			}
		});
		view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (remainIndexes.isEmpty()) {
					return;
				}
				int cur = pager.getCurrentItem();
				// remove(int) returns the removed original index, which is what gets recorded,
				// e.g. with remaining [0, 2] on page 1 it records 2.
				deleteIndexList.add(remainIndexes.remove(cur));
				pager.getAdapter().notifyDataSetChanged();
				updateIndex();
				// 图片删完后关闭
				if (remainIndexes.isEmpty()) {
					getActivity().onBackPressed();
				}
			}
		});
		// The start index is clamped to the last page, e.g. index 5 with three images opens page
		// 2; with no images it is 0.
		pager.setCurrentItem(Math.min(getStartIndex(), Math.max(0, remainIndexes.size() - 1)));
		updateIndex();
		return view;
	}

	private void updateIndex() {
		// 1-based page over remaining count, e.g. 2/3; empty once all are deleted.
		indexView.setText(remainIndexes.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + remainIndexes.size());
	}
}
