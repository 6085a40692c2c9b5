/*
 * Implements the overlay's content: an info panel with memory, top-activity and view-count lines
 * that the service fills, and a swappable log panel. While the log panel is shown, a handler polls
 * Logger every 250 ms and appends new text. A bottom bar is also added; its buttons send the log
 * through RPCEngine, toggle the Logger level between 4 and 5, switch the log height between 150
 * and 450 dp, and clear the log. Child views are found in onFinishInflate, so every setter needs
 * an inflated layout. The change button's label doubles as the record of which panel is showing.
 */
package com.example.androidbase.debug.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.R;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;

import java.util.HashMap;
import java.util.Map;

public class DebugInfoView extends LinearLayout implements View.OnClickListener{

    /**
     * Optional callbacks with empty defaults. onFinishInflate reaches the delegate only if it is
     * already set when inflation finishes.
     */
    public static abstract class DebugInfoViewDelegate {
        /**
         * onFinishinflate调用的时候调用这个方法
         */
        public void onFinishInflate() {}
        
        public void onScale(int id) {}
    }
    /**
     * Log and drag height in dp at normal scale; the 3x mode uses 450 dp, three times this value.
     */
    private static final int SCALE_1X = 150;
    private View info;
    private View change;
    private TextView useMem;
    private TextView tvChange;
    private TextView curActivity;
    private TextView viewLayers;
    private TextView actiStackTotal;
    private TextView actiRunningTotal;
    private TextView dataLog;
    private ScrollView layoutDataLog;
    /**
     * Pixels per dp, truncated to int, used to turn dp sizes into pixels.
     */
    private int dp;
    private DebugInfoViewDelegate delegate;
    private static final int UPDATE_LOG_INFO = 1;
    /**
     * Each message appends any non-blank pending log and schedules the next one in 250 ms. The
     * loop runs until removeMessages(UPDATE_LOG_INFO) is called from showOrNotDataLog(false) or
     * removeHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String log = Logger.getLogContent();
            if (StringUtil.isNotBlank(log)) {
                dataLog.setText(dataLog.getText().toString() + log);
            }
            handler.sendEmptyMessageDelayed(UPDATE_LOG_INFO,250);
        };
    };
    private TextView ytkUseMem;
    public DebugInfoViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(DebugInfoViewDelegate delegate) {
        this.delegate = delegate;
    }

    public DebugInfoView(Context context) {
        super(context);
    }

    public DebugInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    public DebugInfoView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
    /**
     * 设置当前running顶层activity的相关信息
     * @param info
     */
    public void setRunningTaskInfo(ActivityManager.RunningTaskInfo info) {
        // Keeps the part after the last dot, so ".ui.MainActivity" becomes "MainActivity". With no
        // dot, lastIndexOf gives -1 and the whole name is kept.
        String shortName = info.topActivity.getShortClassName();
        int end = shortName.length();
        int start = shortName.lastIndexOf(".");
        shortName = shortName.substring(start+1, end);
        curActivity.setText("cur_activity："+shortName);
        actiStackTotal.setText("activity总数："+info.numActivities);
        actiRunningTotal.setText("activity运行数："+info.numRunning);
    }
    
    /**
     * set当前view layers
     * @param layers
     */
    public void setViewLayers(int layers) {
        viewLayers.setText("view个数："+layers);
    }
    
    /**
     * 显示当前kdtk的内存
     * @param memSize
     */
    public void setUseMem(String memSize) {
        useMem.setText("kdtk内存："+memSize);
    }
    
    public void setYtkUseMem(String memSize) {
        ytkUseMem.setText("ytk内存："+memSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Converts 1 dp to pixels with the current display density.
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        actiStackTotal = (TextView)findViewById(R.id.tv_acti_stack_total);
        curActivity = (TextView)findViewById(R.id.tv_cur_activity);
        viewLayers = (TextView)findViewById(R.id.tv_view_layers);
        useMem = (TextView)findViewById(R.id.tv_use_mem);
        ytkUseMem = (TextView)findViewById(R.id.tv_ytk_use_mem);
        actiRunningTotal = (TextView)findViewById(R.id.tv_acti_stack_running_total);
        dataLog = (TextView)findViewById(R.id.tv_data_log);
        layoutDataLog = (ScrollView)findViewById(R.id.layout_data_log);
        info = findViewById(R.id.layout_info);
        change = findViewById(R.id.layout_change);
        tvChange =  (TextView)findViewById(R.id.tv_change);
        if(delegate != null) {
            delegate.onFinishInflate();
        }
    }

    public TextView getDataLog() {
        return dataLog;
    }
    
    public View getChange() {
        return change;
    }
    
    public View getClose() {
        return findViewById(R.id.layout_close);
    }
    
    public View getDragView() {
        return findViewById(R.id.view_drag);
    }
    
    /**
     * Showing the log adds the bottom bar, sets Logger to level 4 with toasts, refreshes the state
     * label and starts polling. Hiding removes the bar, stops polling and resets the log height to
     * 150 dp, which undoes any 3x setting.
     */
    public void showOrNotDataLog(boolean show) {
        layoutDataLog.setVisibility(show ? View.VISIBLE : View.GONE);
        info.setVisibility(show ? View.GONE : View.VISIBLE);
        // isMinus reads this label back, so the label must stay in step with the panel that is
        // shown.
        tvChange.setText(show ? "—" : "+");
        if (show) {
            addLogBottomView();
            Logger.setLogLevel(4);
            Logger.setShowToast(true);
            setLogState();
            handler.sendEmptyMessage(UPDATE_LOG_INFO);
        } else {
            removeLogBottomView();
            handler.removeMessages(UPDATE_LOG_INFO);
        }
    }
    
    public boolean isMinus() {
        String str = tvChange.getText().toString();
        return "—".equals(str);
    }
    
    public void addLogBottomView() {
        View logBottom = View.inflate(getContext(), R.layout.log_bottom, null);
        // Full width and 40 dp high. Each call inflates and appends a new bar, and the listeners
        // go to the first views found with each id.
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp * 40);
        logBottom.setLayoutParams(lParams);
        addView(logBottom);
        findViewById(R.id.tv_3x).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.tv_log_state).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
    }
    
    public void removeLogBottomView() {
        // Removes the view with id layout_log_bottom if there is one, and otherwise does nothing.
        View logBottom = findViewById(R.id.layout_log_bottom);
        if (logBottom != null) {
            removeView(logBottom);
        }
        setDragLayoutParams(dp * SCALE_1X);
    }
    
    public void setLogState() {
        TextView tvLogState = (TextView)findViewById(R.id.tv_log_state);
        // Level 5 is shown as off in grey, and any other level as on in blue.
        if (Logger.getLogLevel() == 5) {
            tvLogState.setText("关闭中");
            tvLogState.setTextColor(0xffa2a397);
        } else {
            tvLogState.setText("开启中");
            tvLogState.setTextColor(0xff4885d5);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            String content = dataLog.getText().toString();
            
            if (StringUtil.isNotBlank(content)) {
                // Both beans are found under names derived from their classes, "rPCEngine" and
                // "userInfo", so they must be registered with BeanManager before sending.
                RPCEngine engine = BeanManager.getBean(RPCEngine.class);
                Map<String, Object> params = new HashMap<String, Object>();
                UserInfo userInfo = BeanManager.getBean(UserInfo.class);
                params.put("content", content);
                params.put("userName", userInfo.getUserName());
                // The reply goes to SendDataHandler, which clears the log only on success.
                engine.callPRCWithHandler("/systemsevice/suggestion.do", false, params , null ,
                                          new SendDataHandler());
            }
        } else if (v.getId() == R.id.tv_log_state) {
            // Toggles between level 5 without toasts and level 4 with toasts, then updates the
            // label to match.
            if (Logger.getLogLevel() == 5) {
                Logger.setLogLevel(4);
                Logger.setShowToast(true);
            } else {
                Logger.setLogLevel(5);
                Logger.setShowToast(false);
            }
            setLogState();
        } else if (R.id.tv_3x == v.getId()) {
            TextView tv3x = (TextView) v;
            // The button's own text records the current scale. "X 3" means normal height, so this
            // switches to 450 dp and changes the label to "X 1".
            if ("X 3".equals(tv3x.getText().toString())) {
                setDragLayoutParams(dp * 450);
                tv3x.setText("X 1");
            } else {
                setDragLayoutParams(dp * SCALE_1X);
                tv3x.setText("X 3");
            }
        } else if (R.id.tv_clear == v.getId()) {
            dataLog.setText("");
        }
    }
    
    /**
     * Called from the service's onDestroy so the polling loop does not outlive the removed view.
     */
    public void removeHandler() {
        handler.removeMessages(UPDATE_LOG_INFO);
    }
    
    /**
     * Callback for the send request; success empties the log, while failure keeps the text so it
     * can be sent again.
     */
    private class SendDataHandler implements INetDataHandler<BaseType>{

        @Override
        public void bizSuccess(BaseType t) {
            dataLog.setText("");
            CustomToast.showToast("发送成功", 1500);
            
        }

        @Override
        public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
            CustomToast.showToast("发送失败", 1500);
            return false;
        }
        
    }
    
    /**
     * Gives the log scroller and the drag view the same pixel height. Both are cast to
     * FrameLayout.LayoutParams, so both must sit directly in a FrameLayout.
     */
    private void setDragLayoutParams(int height) {
        FrameLayout.LayoutParams logDataParams = (FrameLayout.LayoutParams) layoutDataLog.getLayoutParams();
        FrameLayout.LayoutParams dragLayParams = (FrameLayout.LayoutParams) getDragView().getLayoutParams();
        logDataParams.height = height;
        dragLayParams.height = height;
        layoutDataLog.setLayoutParams(logDataParams);
        getDragView().setLayoutParams(dragLayParams);
    }
}
