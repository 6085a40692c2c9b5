/*
 * Builds its view in code: a RefreshListView over CircleQuestionAdapter backed by one
 * CircleDataLoader, with an error text and an empty-state image stacked in a FrameLayout. Each
 * public load method starts a loader fetch in a different mode, and all of them report through the
 * single dataCallback. That callback refreshes the adapter, switches the overlay views and
 * forwards start and complete events to the optional QuestionLoadListener. The views, adapter and
 * loader are created on the first onCreateView and reused afterwards, so the load methods need
 * that first call to have happened.
 */
package com.valrevio.kdtk.circle;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.androidbase.tool.Logger;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.ui.RefreshListView;
import com.valrevio.kdtk.ui.RefreshListener;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 公共问题列表ListView
 */
public class CircleFragmentQuestion extends Fragment {

    /**
     * Start fires when the loader clears its cache; complete reports whether the loader holds any
     * question at all.
     */
    public interface QuestionLoadListener{

        public void onLoadQuestionStart();

        public void onLoadQuestionComplete(boolean hasData);

    }

    private RefreshListView listView;

    private CircleDataLoader questionLoader;

    private ImageView emptyImage;

    private TextView errorText;

    private FrameLayout container;

    private QuestionLoadListener eventListener;

    private CircleQuestionAdapter adapter;

    private CircleDataLoader.DataFetchListener dataCallback = new CircleDataLoader.DataFetchListener() {

        @Override
        public void onDataFetchComplete(boolean success,boolean hasNewData) {
            // Counts the loader's whole list, not only the new page, so a failed refresh over
            // earlier data still counts as having data.
            boolean hasData = questionLoader.getQuestions().size()>0;
            listView.onRefreshFinish();
            // The adapter is notified only for a successful fetch that brought new data; a cache
            // clear notifies it separately below.
            if (success && hasNewData) {
                adapter.notifyDataSetChanged();
            }
            if (eventListener!=null) {
                eventListener.onLoadQuestionComplete(hasData);
            }
            if (hasData) {
                emptyImage.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
            } else {
                // An empty successful load shows the answers image for data modes 3 and 1 and the
                // questions image for other modes; a failure shows the error text and leaves the
                // image as it was.
                if(success) {
                    if (questionLoader.getDataMode() == 3
                            || questionLoader.getDataMode() == 1) {
                        emptyImage.setImageResource(R.drawable.empty_answers);
                    }else {
                        emptyImage.setImageResource(R.drawable.empty_questions);
                    }
                    emptyImage.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("数据加载失败,试一试下拉刷新!");
                }
            }
        }

        @Override
        public void onDataCacheClear() {
            adapter.notifyDataSetChanged();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("数据拼命加载中,请稍等...");
            if (eventListener!=null) {
                eventListener.onLoadQuestionStart();
            }

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        // On later calls the same container is reused and first detached from its old parent,
        // since Android refuses to add a view that already has a parent.
        if (container!=null) {
            ViewGroup _group = (ViewGroup) container.getParent();
            if (_group!=null) _group.removeView(container);
        } else {
            emptyImage = new ImageView(getActivity());
            errorText = new TextView(getActivity());
            container = new FrameLayout(getActivity());
            questionLoader = new CircleDataLoader(getActivity());
            adapter = new CircleQuestionAdapter(getActivity(),questionLoader);
            listView = new RefreshListView(getActivity(),null);
            listView.setHorizontalScrollBarEnabled(false);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDivider(new ColorDrawable(
                    android.R.color.transparent));
            // The 10dp divider height is what spaces the items apart.
            listView.setDividerHeight(DisplayUtil.dp2px(getResources(), 10));
            listView.setAdapter(adapter);
            // Pull-to-refresh reloads from the start through the loader, and reaching the end asks
            // it for the next page.
            listView.setOnRefreshListener(new RefreshListener() {

                @Override
                public void onRefresh() {
                    questionLoader.refreshNewData();
                }

                @Override
                public void onLoadMoring() {
                    questionLoader.loadMoreData();
                }

            });
            // Tracks the last scroll state and visible range. While the state is not idle, each
            // onScroll calls adapter.onScrolling. Each state change, including the start of a
            // scroll, passes the last known visible range to adapter.onScrollEnd.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                int lastScrollState;
                int firstVisibleItem;
                int visibleItemCount;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Logger.d("Circle","scrollState "+scrollState);
                    lastScrollState = scrollState;
                    adapter.onScrollEnd(firstVisibleItem, visibleItemCount);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (lastScrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        adapter.onScrolling();
                    }
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                }

            });
            emptyImage.setVisibility(View.GONE);
            emptyImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            errorText.setTextAppearance(getActivity(), R.style.CircleTextPreview);
            errorText.setGravity(Gravity.CENTER);
            // Later children draw on top, so the empty image covers the error text, which covers
            // the list.
            container.addView(listView);
            container.addView(errorText);
            container.addView(emptyImage);
        }
        return container;
    }

    public void setEventListener(QuestionLoadListener listener) {
        eventListener = listener;
    }

    /**
     * 刷新问题列表
     */
    public void refreshQuestions(){
        // Uses the same loader call as pull-to-refresh.
        questionLoader.refreshNewData();
    }

    /**
     * 查询登录人的问题
     * @param id
     */
    public void loadMyQuestion(Long id){
        questionLoader.startFetchMyQuestionList(id,dataCallback);
    }

    /**
     * 查询登录人回答过的问题
     * @param id
     */
    public void loadMyAnswer(Long id){
        questionLoader.startFetchMyAnswerList(id,dataCallback);
    }

    /**
     * 问题列表
     * @param courseIds
     */
    public void loadQuestionByCourse(ArrayList<Long> courseIds){
        questionLoader.startFetchQuestionList(courseIds,dataCallback);
    }

    /**
     * 查询相关问题
     * @param targetId
     * @param targetType
     */
    public void loadQuestionByTarget(Long targetId, Integer targetType) {
        // Previews are turned off before fetching related questions; nothing in this fragment
        // turns them back on.
        adapter.disablePreview();
        questionLoader.startFetchTargetQuestionList(targetId, targetType,dataCallback);
    }

    /**
     * 加载一个讨论内容
     * @param disscussId
     */
    public void loadDiscussById(long disscussId) {
        // As with target loading, previews are disabled for the rest of this fragment's life.
        adapter.disablePreview();
        questionLoader.startFetchDiscussList(disscussId, dataCallback);
    }
}
