/*
 * Shows the user's favorites in two swipeable tabs, exam items and knowledge points, each backed
 * by a FavoriteListFragment built for one target type. A receiver registered in onCreate collects
 * the indexes whose favorite state changes through "CANCLE_FAV_ITEM" broadcasts. On restart, those
 * indexes are handed to the visible tab's fragment and the pending set is dropped. The adapter
 * records every fragment it creates or restores so the activity can reach it by position.
 */
package com.valrevio.zzm.activity.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.component.PagerSlidingTabStrip;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.zzm.R;
import com.valrevio.zzm.fragment.list.FavoriteListFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的收藏列表
 */
@SuppressWarnings("deprecation")
public class SelfFavoriteListActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private FavoritePagerAdapter pagerAdapter;

    /**
     * Null means no changes are pending; the receiver creates it on the first valid broadcast, and
     * onRestart resets it to null.
     */
    private Set<Integer> changedIndexes;
    private BroadcastReceiver favStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CANCLE_FAV_ITEM".equals(intent.getAction())) {
                // A broadcast without an "index" extra yields -1 and is ignored.
                int index = intent.getIntExtra("index", -1);
                if (index != -1) {
                    // A missing "favState" counts as 1, so the index is removed rather than added.
                    int favState = intent.getIntExtra("favState", 1);
                    if (changedIndexes == null) {
                        changedIndexes = new HashSet<Integer>();
                    }
                    // State 2 marks the index as changed and any other value unmarks it, so a 2
                    // followed by a 1 for the same index leaves nothing to refresh.
                    if (2 == favState) {
                        changedIndexes.add(index);
                    } else {
                        changedIndexes.remove(index);
                    }
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_favorite_activity);
        setTitleText("我的收藏");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        
        IntentFilter intentFilter = new IntentFilter("CANCLE_FAV_ITEM");
        intentFilter.addCategory(getPackageName());
        // The receiver stays registered from onCreate to onDestroy, so it still hears changes
        // while another screen covers this one.
        registerReceiver(favStateReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(favStateReceiver);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新数据
        if (changedIndexes != null) {
            // Only the fragment of the visible tab is refreshed, and all changed indexes go to it.
            // This assumes the pager has already instantiated that position, otherwise fragments
            // holds null there.
            pagerAdapter.findFragmentByPos(viewPager.getCurrentItem()).refresh(changedIndexes);
            changedIndexes.clear();
            // Resetting to null makes the next onRestart skip the refresh until a new broadcast
            // arrives.
            changedIndexes = null;
        }
    }
    
    public class FavoritePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = { "题目", "知识点" };
        /**
         * Parallel to titles: position 0 lists exam items and position 1 lists knowledge points.
         */
        private final Integer[] targetTypes = {
                UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM,
                UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE, };
        /**
         * Keeps the fragments built or restored by the pager so the activity can reach them; fixed at two
         * entries to match titles.
         */
        private FavoriteListFragment[] fragments = new FavoriteListFragment[2];
        
        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 are valid; any other value throws.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public FavoriteListFragment getItem(int position) {
            // getItem only runs when the manager has no fragment for the position; fragments
            // restored after recreation are recorded in instantiateItem.
            FavoriteListFragment fragment=FavoriteListFragment.newInstance(targetTypes[position]);
            fragments[position] = fragment;
            return fragment;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the manager's existing fragment or calls getItem, so
            // recording it here covers both paths.
            FavoriteListFragment fragment = (FavoriteListFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }
        
        public FavoriteListFragment findFragmentByPos(int pos) {
            return fragments[pos];
        }
    }
}
