/*
 * Cache screen with two tabs, downloaded and downloading videos, shown in a ViewPager under a
 * sliding tab strip. initDatas loads every stored offline video entity from the DAO and splits
 * them through OfflineVideoEntityFactory into a list of two lists. The pager adapter gives list 0
 * to the cached tab and list 1 to the downloading tab, as a serializable "data" argument.
 */
package com.valrevio.kdtk.activity.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.PagerSlidingTabStrip;
import com.valrevio.kdtk.fragment.BaseFragment;
import com.valrevio.kdtk.fragment.OfflineCachedFragment;
import com.valrevio.kdtk.fragment.OfflineDownloadingFragment;
import com.valrevio.kdtk.manager.OfflineVideoEntityFactory;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAO;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAOImpl;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;
import com.valrevio.kdtk.view.OfflineBottomBar;

import java.io.Serializable;
import java.util.List;

public class OfflineVideoActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private OfflinePagerAdapter pagerAdapter;
	private OfflineBottomBar bottomBar;

    /**
     * 本地实体资料离线状态列表, 0为已下载, 1为正在下载
     */
    private List<List<OfflineVideoEntity>> localAndOfflineVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_video_activity);
	}
	
	@Override
	protected void initViews() {

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is set on the pager first, so the tab strip bound next has pages to draw
        // tabs for.
        pagerAdapter = new OfflinePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Bind the tabs to the ViewPager
        tabStrip.setViewPager(viewPager);
		bottomBar = (OfflineBottomBar) findViewById(R.id.bottom_layout);

        setTitleText("缓存");
	}
	
	@Override
	protected void initDatas() {
        OfflineVideoDAO offlineVideoDAO = (OfflineVideoDAO) BeanManager.getBean(OfflineVideoDAOImpl.class);
        // The full list is read unfiltered; the split into cached and downloading happens in the
        // factory call below.
        List<OfflineVideoEntity> allList = offlineVideoDAO.getList();

        // 1. 状态两极化, 实体, 离线
        localAndOfflineVideos = OfflineVideoEntityFactory.getInstance().genLocalAndOfflineVideoList(allList);

    }
	
	public class OfflinePagerAdapter extends FragmentPagerAdapter {

        /**
         * The tab order fixes the index meaning, 0 for cached and 1 for downloading, matching the
         * order of the split list.
         */
        private final String[] titles = {"已缓存", "正在缓存"};
        private final Integer[] targetTypes = {UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM,UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE};

		public OfflinePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
		
		@Override
		public int getCount() {
			// One page per title, so two pages.
			return titles.length;
		}

		/**
		 * FragmentPagerAdapter calls this only when a page's fragment is first needed and keeps it
		 * afterwards, so data set later does not reach a page that already exists.
		 */
		@Override
		public BaseFragment getItem(int i) {
            BaseFragment fragment = null;
            if (i == 0) fragment = new OfflineCachedFragment();
            else if (i == 1) fragment = new OfflineDownloadingFragment();
            // If the split list has not been built yet, the fragment is created without arguments.
            if(localAndOfflineVideos != null){
                Bundle bundle = new Bundle();
                // Index i selects the matching sublist; for example, tab 1 receives the
                // downloading entities.
                bundle.putSerializable("data", (Serializable) localAndOfflineVideos.get(i));
                fragment.setArguments(bundle);
            }
			return fragment;
		}
	}

}
