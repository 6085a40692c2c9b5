/*
 * Runs a floating debug overlay. On creation it inflates a DebugInfoView and adds it to the window
 * manager at the position saved in shared preferences. It also starts a timer that posts a message
 * every 250 ms; the handler then refreshes the memory of two named processes and the top task's
 * activity counts. A broadcast receiver forwards view-layer counts sent with BROADCAST_VIEW_LAYERS
 * to the overlay. Dragging the drag view moves the window, the change button swaps in the log
 * panel, and the close button stops the service, whose onDestroy tears everything down and saves
 * the position.
 */
package com.example.androidbase.debug.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.androidbase.R;
import com.example.androidbase.debug.util.MemoryInfo;
import com.example.androidbase.debug.view.DebugInfoView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DebugInfoService extends Service implements View.OnClickListener,View.OnTouchListener{

    private static final String PROGRESS_NAME = "com.valrevio.kdtk";
    public static final String BROADCAST_VIEW_LAYERS = "BROADCAST_VIEW_LAYERS";
    private WindowManager mManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Window origin captured at ACTION_DOWN.
     */
    private float downX,downY;
    private float moveX,moveY;
    private float upX,upY;
    /**
     * Offset of the finger inside the dragged view at ACTION_DOWN. It is subtracted during moves
     * so the grabbed point stays under the finger.
     */
    private float actionDownX,actionDownY;
    private SharedPreferences mPref;
    public static final String BROADCAST_WIN_CLOSE = "BROADCAST_WIN_CLOSE";
    private DebugInfoView debugInfoView;
    private Timer timer;
    private ActivityManager mActivityManager;
    private MemoryInfo memoryInfo;
    /**
     * Cached process ids, one slot per watched process. 0 means not looked up yet, a positive
     * value is the found pid, and -1 means a scan found nothing, which stops further scans.
     */
    private int[] processIds = new int[] {0,0};
    private long memSize;
    private DecimalFormat fomart;
    /**
     * Registered in onCreate and unregistered in onDestroy; a missing view_layers extra is shown
     * as 0.
     */
    private BroadcastReceiver viewLayerReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_VIEW_LAYERS.equals(intent.getAction())) {
                int layers = intent.getIntExtra("view_layers", 0);
                
                debugInfoView.setViewLayers(layers);
            }
        }
    };
    /**
     * Timer tasks run on the timer's own thread, so they only post what=1 here. The view updates
     * then happen on this handler's thread, the one that created the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getRunningAppProcessInfo();
                    getActivityStackInfo();
                    break;
            }
        }
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void initWindowLayoutParams(){
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // TYPE_PHONE with NOT_FOCUSABLE and NOT_TOUCH_MODAL lets the overlay float over other
        // windows while key input and touches outside it go to the windows beneath.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = 1;
        wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, the same
        // coordinates that onTouch writes and onDestroy saves.
        wmParams.gravity = Gravity.LEFT|Gravity.TOP;
        
        //获取reference的历史位置  
        wmParams.x = mPref.getInt("x", 0); 
        wmParams.y = mPref.getInt("y", 0);
        
        int heightScale2x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); 
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        mLayoutParams = wmParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册viewtree layer 个数
        registerReceiver(viewLayerReceiver, new IntentFilter(BROADCAST_VIEW_LAYERS));
        // Must be ready before initWindowLayoutParams reads the saved x and y.
        mPref = getSharedPreferences("sharedPref",MODE_PRIVATE);
        mManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new MemoryInfo();
        fomart = new DecimalFormat();
        initWindowLayoutParams();
        LayoutInflater inflater = LayoutInflater.from(this);
        // inflate runs DebugInfoView.onFinishInflate before returning, so getChange and getClose
        // below already find their views.
        debugInfoView = (DebugInfoView)inflater.inflate(R.layout.debug_info_view, null); 
        debugInfoView.getChange().setOnClickListener(this);
        debugInfoView.getClose().setOnClickListener(this);
        mManager.addView(debugInfoView, mLayoutParams);
        debugInfoView.getDragView().setOnTouchListener(this);
        
        
        //定时刷新activity stack内容
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // The first run is immediate, then it repeats every 250 ms until onDestroy cancels the
        // timer.
        timer.schedule(timerTask,0, 250);
    }
    
    /**显示activity总数和运行数**/
    private void getActivityStackInfo() {
        // Only the topmost task is requested; its activity counts and top activity go to the view.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
            debugInfoView.setRunningTaskInfo(info);
        }
    }
    
    private void getRunningAppProcessInfo() {
        debugInfoView.setUseMem(getProcessMemory(PROGRESS_NAME, 0)+"MB");
        debugInfoView.setYtkUseMem(getProcessMemory("com.fenbi.android.servant", 1)+"MB");
    }

    /**
     * Returns the memory of the process in the given slot as text. On the first call the slot is
     * 0, so the running processes are scanned; if the name matches, say pid 1234, that pid is
     * cached and its size is reported. For example, 2048 divided by 1024.0 formats as "2". If no
     * process matches, the slot becomes -1, and every later call returns "0" without scanning
     * again.
     */
    private String getProcessMemory(String packageName, int index) {
        String pMem = "0";
        if (processIds[index] > 0) {
            int pidMemory = memoryInfo.getPidMemorySize(processIds[index], getBaseContext());
            pMem = fomart.format(pidMemory/1024.0);
        } else {
            if (processIds[index] != -1) {
                List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses(); 
                for (int i = 0; i < appProcessList.size(); ++i) { 
                    if (appProcessList.get(i).processName.equals(packageName)) { 
                        int pid = appProcessList.get(i).pid;
                        processIds[index] = pid;
                        int pidMemory = memoryInfo.getPidMemorySize(pid, getBaseContext());
                        pMem = fomart.format(pidMemory/1024.0);
                        break;
                    }
                }
                
                // Marks a failed scan so it is not repeated on every tick.
                if (processIds[index] == 0) {
                    processIds[index] = -1;
                }
            }
        }
        return pMem;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both repeating loops, the timer and the view's log polling, before removing the
        // view, then persists the window origin for the next onCreate.
        unregisterReceiver(viewLayerReceiver);
        timer.cancel();
        debugInfoView.removeHandler();
        mManager.removeView(debugInfoView);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt("x", mLayoutParams.x);
        edit.putInt("y", mLayoutParams.y);
        edit.commit();
    }
    
    private String formateFileSize(long memSize) {
        return Formatter.formatFileSize(this, memSize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //参考坐标系，是相对于整个屏幕的
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the window origin and where inside the view the finger landed; getX
                // and getY are relative to the touched view.
                downX = mLayoutParams.x;
                downY =  mLayoutParams.y;
                actionDownX = event.getX();
                actionDownY =  event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are relative to the screen, so subtracting the down offset gives
                // the new window origin. For example, raw x 200 with an offset of 30 puts the
                // window at x 170.
                moveX =  event.getRawX();
                moveY =  event.getRawY() - 25;
                updateViewPosition(false);
                break;
        }
        // Consuming every event keeps later move events coming to this listener after ACTION_DOWN.
        return true;
    }
    
    private void updateViewPosition(boolean actionUp){
        if (!actionUp) {
            mLayoutParams.x = (int) (moveX - actionDownX);
            mLayoutParams.y = (int) (moveY - actionDownY);
        } else if (Math.abs(upX - downX) > 50 || Math.abs(upY - downY) > 50){
            
        } else {
            mLayoutParams.x = (int) downX;
            mLayoutParams.y = (int) downY;
        }
        
        // Applies the changed params to the window that is already added.
        mManager.updateViewLayout(debugInfoView, mLayoutParams);  //刷新显示  
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_change) {
            // The view's toggle label tells which panel is open. While it shows the dash the log
            // is visible, so this hides it; otherwise it shows it.
            if (debugInfoView.isMinus()) {
                debugInfoView.showOrNotDataLog(false);
            } else {
                debugInfoView.showOrNotDataLog(true);
            }
            
            // Re-lays out the window so it fits the panel that was swapped in.
            mManager.updateViewLayout(debugInfoView, mLayoutParams);  //刷新显示  
        } else if (v.getId() == R.id.layout_close) {
            // Stopping the service runs onDestroy, which removes the overlay.
            stopService(new Intent(getBaseContext(),DebugInfoService.class));
        }
    }
}
