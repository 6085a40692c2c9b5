/*
 * Builds a tabbed pager with three parts: a row of tab labels split by thin vertical lines, a row
 * of underlines (one per tab) and a ViewPager whose pages come from a TabDataModel. The host calls
 * setModel and then init. init builds the tabs, attaches the adapter and wires tab clicks and page
 * changes. Selecting a page, by swipe, click or setCurItem(0), runs loadTabData, which highlights
 * the tab and asks the TabPagerDelegate for data if that tab has none yet. Because the adapter
 * answers POSITION_NONE, refreshView rebuilds every page, except that the first list page is kept
 * in firstPageList and reused.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.adapter.ChannelAdapter;
import com.valrevio.kdtk.adapter.DataListAdapter;
import com.valrevio.kdtk.adapter.RankingAdapter;
import com.valrevio.kdtk.component.listview.LoadMoreListView;
import com.valrevio.kdtk.component.treeview.TreeViewClickListener;
import com.valrevio.kdtk.model.ChannelModule;
import com.valrevio.kdtk.model.TabDataModel;
import com.valrevio.kdtk.vo.ItemVO;
import com.valrevio.kdtk.vo.TabVO;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.ViewLocationUtil;

import java.util.List;
import java.util.Map;

public class TabPagerView extends LinearLayout {

    private ViewPager    viewPager;
    private TabDataModel model;

    public TreeViewClickListener.TreeViewItemClickDelegate getTreeViewItemClickDelegate() {
        return treeViewItemClickDelegate;
    }

    public void setTreeViewItemClickDelegate(TreeViewClickListener.TreeViewItemClickDelegate treeViewItemClickDelegate) {
        this.treeViewItemClickDelegate = treeViewItemClickDelegate;
    }

    /**
     * Copied into each ChannelModule only when a type 1 page is instantiated, so it must be set
     * before those pages are created.
     */
    private TreeViewClickListener.TreeViewItemClickDelegate treeViewItemClickDelegate;

    /**
     * Callbacks with empty default bodies, so a host overrides only what it needs: onItemClick
     * receives the model item for a tapped row on a type 0 list, reqObtainData is called when a
     * selected tab's data has not been obtained, and onLoadMore fires from the first page's list.
     */
    public static abstract class TabPagerDelegate {
        public void onItemClick(ItemVO itemVO) {

        };

        public void reqObtainData() {
        };

        public void onLoadMore() {

        }
    }

    public TabPagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TabPagerDelegate delegate) {
        this.delegate = delegate;
    }

    private TabPagerDelegate delegate;
    /**
     * Handed to each ChannelModule built for a type 1 page, so set it before init creates the
     * pages.
     */
    private ChannelAdapter.AdapterDelegate channelViewAdapterDelegate;

    public ChannelAdapter.AdapterDelegate getChannelViewAdapterDelegate() {
        return channelViewAdapterDelegate;
    }

    public void setChannelViewAdapterDelegate(ChannelAdapter.AdapterDelegate channelViewAdapterDelegate) {
        this.channelViewAdapterDelegate = channelViewAdapterDelegate;
    }

    /**
     * Reads the viewPager field, which is assigned in init, so this needs init to have run.
     */
    public int getCurItem() {
        return viewPager.getCurrentItem();
    }

    private LinearLayout getLineLayout() {
        return (LinearLayout) findViewById(R.id.lines_layout);
    }

    /**
     * Shows only the underline at index and recolours the tabs; each tab, one per underline, is
     * reset to grey before the tab at index is highlighted.
     */
    private void selectTab(int index) {
        LinearLayout lineLayout = getLineLayout();
        int size = lineLayout.getChildCount();
        for (int n = 0; n < size; n++) {
            View view = lineLayout.getChildAt(n);
            if (n == index) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(INVISIBLE);
            }
        }

        LinearLayout tabLinearLayout = getTabsLayout();

        // Tabs are found by their Integer tag 0..size-1, set in createTabView and bindActions;
        // size is taken from the underline count, which initTabs keeps equal to the tab count.
        for (int n = 0; n < size; n++) {
            ((TextView) tabLinearLayout.findViewWithTag(n)).setTextColor(0xffa8a8a8);
        }

        ((TextView) tabLinearLayout.findViewWithTag(index)).setTextColor(0xff2cb6f7);

    }

    /**
     * ViewPager calls onPageSelected only when the page actually changes, so selecting 0 while
     * already on page 0 would not reach loadTabData; it is called directly for that case.
     */
    public void setCurItem(int index) {
        viewPager.setCurrentItem(index);
        if (0 == index) {
            loadTabData(index);

        }
    }

    public TabDataModel getModel() {
        return model;
    }

    public void setModel(TabDataModel model) {
        this.model = model;
    }

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshView() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the first list page exists; then it resets the model's paging for tab 0
     * and lets that list load more again.
     */
    public void resetPage() {
        if (firstPageList != null) {
            model.resetPage(0);
            firstPageList.setLastPage(false);
        }
    }

    public void selectTop() {
        if (firstPageList != null) {
            firstPageList.setSelection(0);
        }
    }

    /**
     * With no pages created yet, a full adapter refresh builds them. Otherwise only the first list
     * page is touched: its load-more state is ended, canLoad false marks it as the last page, and
     * its DataListAdapter, kept as the list's tag, redraws the rows.
     */
    public void refreshViewByPage(boolean canLoad) {
        if (viewPager.getChildCount() == 0) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            if (firstPageList != null) {
                firstPageList.onLoadMoreComplete();
                firstPageList.setLastPage(!canLoad);
                DataListAdapter adapter = (DataListAdapter) firstPageList.getTag();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks the pager up by id on each call, so unlike getCurItem it works before init.
     */
    public ViewPager getViewPager() {
        return (ViewPager) this.findViewById(R.id.pager);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    /**
     * Zero width with weight 1 gives every tab an equal share of the row; the Integer tag is the
     * tab index that selectTab searches for.
     */
    private TextView createTabView(String name, int tabIndex) {
        TextView tabView = new TextView(getContext());
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        tabView.setClickable(true);
        tabView.setTag(tabIndex);
        tabView.setBackgroundResource(R.drawable.white_grey_btn);
        tabView.setLayoutParams(params);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.txt_size_large));
        tabView.setTextColor(0xffa8a8a8);
        tabView.setText(name);
        return tabView;
    }

    /**
     * A 0.5dp separator inset 3dp top and bottom, black at alpha 0x33 (51 of 255, about 20%
     * opacity).
     */
    private View createVerticalLine() {
        View vLine = new View(getContext());
        LayoutParams params = new LayoutParams(DisplayUtil.dp2px(getResources(), 0.5f),
            LayoutParams.MATCH_PARENT);
        params.setMargins(0, DisplayUtil.dp2px(getResources(), 3), 0, DisplayUtil.dp2px(getResources(), 3));
        vLine.setLayoutParams(params);

        vLine.setBackgroundColor(this.getResources().getColor(R.color.black));

        vLine.getBackground().setAlpha(0x33);
        return vLine;
    }

    /**
     * Each underline is 2dp tall with weight 1, so the n underlines share the width equally.
     */
    private View createHorizontalLine() {
        View hLine = new View(getContext());
        LayoutParams params = new LayoutParams(0, DisplayUtil.dp2px(getResources(), 2));
        hLine.setLayoutParams(params);
        params.weight = 1;
        hLine.setBackgroundColor(Color.parseColor("#2CB6F7"));
        hLine.setLayoutParams(params);
        return hLine;
    }

    private LinearLayout getTabsLayout() {
        return (LinearLayout) findViewById(R.id.tabs_layout);
    }

    /**
     * For n tabs this adds n labels and n-1 separators interleaved, plus n underlines; for
     * example, 3 tabs give tab0, line, tab1, line, tab2. It then highlights tab 0.
     */
    private void initTabs() {
        LinearLayout tabsLayout = getTabsLayout();
        LinearLayout linesLayout = getLineLayout();
        int size = model.getCount();
        for (int n = 0; n < size; n++) {
            tabsLayout.addView(createTabView(model.getCommonTabVOByPosition(n).getTabName(), n));
            linesLayout.addView(createHorizontalLine());
            if (n != size - 1) {
                tabsLayout.addView(createVerticalLine());
            }
        }
        selectTab(0);
    }

    /**
     * Order matters: the tabs must exist before bindActions counts them, and viewPager must be
     * assigned before bindActions adds the page listener. The model must already be set.
     */
    public void init() {
        initTabs();
        getTitleView().setText(model.getTitle());
        pagerAdapter = new TabPagerAdapter();

        viewPager = (ViewPager) this.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        bindActions();
    }

    /**
     * The delegate must be set whenever a tab whose data is not yet obtained can be selected,
     * since it is called here without a check.
     */
    private void loadTabData(int index) {
        selectTab(index);
        TabVO vo = model.getCommonTabVOByPosition(index);
        if (!vo.isObtainData()) {
            delegate.reqObtainData();
        }
    };

    public void bindActions() {
        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.tabs_layout);
        // tabs and separator lines alternate, so every second child is a tab
        int size = (tabsLayout.getChildCount() + 1) / 2;
        // For example, 3 tabs give 5 children, (5+1)/2 = 3, so children 0, 2 and 4 are read.
        for (int n = 0; n < size; n++) {
            View each = tabsLayout.getChildAt(n * 2);
            each.setTag(n);
            each.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only moves the pager; highlighting and the data request follow from
                    // onPageSelected. The cast unboxes the Integer tag.
                    viewPager.setCurrentItem((int) v.getTag());
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {

            }

            @Override
            public void onPageScrollStateChanged(int p0) {

            }

            @Override
            public void onPageSelected(int index) {
                // Swipes and tab clicks that change the page both end here.
                loadTabData(index);

            }
        });

    }

    /**
     * For type 1 pages, page 0 has id fav_left and every other page fav_right, and each carries
     * its ChannelModule as tag. The result passes through the pager's own tag, which is
     * overwritten on each call.
     */
    public ChannelModule getChannelModule() {
        View view = viewPager.findViewById((viewPager.getCurrentItem() == 0) ? R.id.fav_left : R.id.fav_right);
        viewPager.setTag(view.getTag());
        return (ChannelModule) viewPager.getTag();
    }

    public class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is
            // how new model data reaches the screen.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return model.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // hasData depends on the tab's data type: 0 checks the list, 1 checks the map, and any
            // other type leaves it false.
            boolean hasData = false;
            View view = null;
            TabVO curTab = model.getCommonTabVOByPosition(position);
            int channelType;
            if (curTab.getDataType() == 0) {
                List data = curTab.getDataList();
                hasData = data.size() > 0;
            } else
                if (1 == curTab.getDataType()) {
                    Map data = curTab.getDataMap();
                    hasData = data.size() > 0;
                }
            // The page kind depends on the model type: 0 is a plain list, 2 is a ranking list with
            // a header and 1 is a channel view wrapped in a ChannelModule.
            if (hasData) {
                if (model.getType() == 0) {
                    // Reusing the kept list preserves its rows and load-more state across
                    // refreshes; destroyItem removed it from the pager, so it can be added again.
                    if ((0 == position) && (firstPageList != null)) {
                        // reuse the existing first page list
                        view = firstPageList;
                    } else {

                        LoadMoreListView listView = (LoadMoreListView) View.inflate(container.getContext(),
                            R.layout.load_more_listview, null);
                        view = listView;
                        if (0 == position) {
                            firstPageList = listView;
                        }
                        bindListListeners(listView, null, position);
                        DataListAdapter adapter = new DataListAdapter(curTab.getDataList());
                        listView.setAdapter(adapter);
                        // The adapter is stored as the tag so refreshViewByPage can redraw this
                        // list later.
                        listView.setTag(adapter);
                    }
                } else
                    if (2 == model.getType()) {
                        view = View.inflate(container.getContext(), R.layout.list_view_load_more, null);
                        LoadMoreListView listView = (LoadMoreListView) view.findViewById(R.id.list_view);
                        View itemTitle = View.inflate(container.getContext(), R.layout.ranking_item_title, null);
                        TextView tvTitle = (TextView) itemTitle.findViewById(R.id.right_label);
                        tvTitle.setText(model.getRightLabelName(position));
                        listView.addHeaderView(itemTitle);

                        RankingAdapter adapter = new RankingAdapter(curTab.getDataList(), position);
                        listView.setAdapter(adapter);
                    } else
                        if (1 == model.getType()) {
                            view = View.inflate(container.getContext(), R.layout.channel_listview, null);
                            // The ids let getChannelModule find the left or right channel page;
                            // page 0 gets channel type 3 and every other page type 4.
                            view.setId((position == 0) ? R.id.fav_left : R.id.fav_right);
                            if (position == 0) {
                                channelType = 3;
                            } else {
                                channelType = 4;
                            }
                            ChannelModule channelModule = new ChannelModule((ChannelView) view, channelType);
                            bindListListeners(null, channelModule, -1);
                            channelModule.setProMap(curTab.getDataMap());
                            channelModule.initRefresh();
                            channelModule.setChannelViewAdapterDelegate(channelViewAdapterDelegate);
                            view.setTag(channelModule);
                        }
            } else {
                // A placeholder is shown only after the tab's data was obtained: an empty-data
                // view for normal models, or centred grey tip text for ranking models. Before
                // that, view stays null.
                if (curTab.isObtainData()) {
                    if (!model.isRanking()) {
                        view = ViewLocationUtil.genEmptyDataViewForViewPager(container.getContext(),
                            model.getNoDataResId(position));
                    } else {
                        TextView noData = new TextView(container.getContext());
                        noData.setTextColor(0xFFC5C5C5);
                        noData.setText(model.getNoDataTip(position));
                        noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_large));
                        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                        params.width = LayoutParams.MATCH_PARENT;
                        params.height = LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.CENTER;
                        noData.setGravity(Gravity.CENTER);
                        noData.setLayoutParams(params);
                        view = noData;
                    }
                }
            }
            // A null page adds nothing to the pager.
            if (view != null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private void bindListListeners(LoadMoreListView listView, ChannelModule channelModule, final int position) {
        // Type 0 lists get item clicks, and load more only on page 0. Type 1 channel pages get the
        // tree click delegate if one is set. Type 2 pages get no listeners.
        if (model.getType() == 0) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (delegate != null) {
                        // The row index comes from the list, and the tab comes from the pager's
                        // current item; the outer position parameter is hidden by the listener's
                        // own parameter.
                        delegate.onItemClick(model.getDataByPosition(getViewPager().getCurrentItem(), position));
                    }
                }
            });
            if (0 == position) {
                listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (null != delegate) {
                            delegate.onLoadMore();
                        }
                    }
                });
            }
        } else
            if ((1 == model.getType()) && (null != treeViewItemClickDelegate)) {
                channelModule.setTreeViewItemClickDelegate(treeViewItemClickDelegate);
            }
    }

    private TabPagerAdapter    pagerAdapter;
    /**
     * The list view of page 0 for type 0 models, kept across adapter refreshes; it stays null
     * until that page is first created with data.
     */
    private LoadMoreListView firstPageList;
}
