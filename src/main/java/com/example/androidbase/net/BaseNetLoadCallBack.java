/*
 * Adds a delayed loading dialog to BaseNetCallBack for Activity-based requests. preExecute runs
 * the parent's cache step and then schedules the dialog on the main thread 800 ms later.
 * doCallBack marks the request as returned and dismisses any shown dialog before the parent
 * dispatch, so quick responses never show one. Subclasses must implement bizSuccessProcess to
 * handle fresh data.
 */
package com.example.androidbase.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.Logger;

import java.lang.reflect.Type;

public abstract class BaseNetLoadCallBack<T> extends BaseNetCallBack<T>
{
    private String tipTitle = "提示";

    private String tipMsg = "正在加载中...";

    /**
     * Static and bound to the main looper, so every instance posts its dialog runnable to the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ProgressDialog loadDialog;

    private boolean isShowDialog = true;//默认显示正在加载中提示

    /**
     * hasShow records that the dialog was actually created and requestIsBack that doCallBack has
     * started; the delayed runnable and doCallBack read them to decide whether to show or dismiss.
     */
    private boolean hasShow;

    private boolean requestIsBack;

    /**
     * Holds the same Activity as the parent's context field, which it hides; this class reads its
     * own copy when showing the dialog.
     */
    public  Activity context;

    public BaseNetLoadCallBack(Activity activity, Class<?> tClass, String tipTitle, String tipMsg)
    {
        super(activity, tClass);
        context=activity;
        // A null or blank title or message keeps the default text.
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity activity, Class<?> tClass, String tipTitle, String tipMsg, boolean isRunnUIThread)
    {
        super(activity, tClass, isRunnUIThread);
        context=activity;
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity activity, Class<?> tClass, String tipTitle, String tipMsg, boolean isRunnUIThread, boolean isShowDialog)
    {
        super(activity, tClass, isRunnUIThread);
        context=activity;
        // Only this constructor form and the shortcuts that delegate to it let the dialog be
        // turned off; the others keep it on.
        this.isShowDialog = isShowDialog;
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity context, Type type, String tipTitle, String tipMsg)
    {
        super(context, type);
        this.context=context;
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity context, Type type, String tipTitle, String tipMsg, boolean isRunnUIThread)
    {
        super(context, type, isRunnUIThread);
        this.context=context;
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity context, Type type, String tipTitle, String tipMsg, boolean isRunnUIThread, boolean isShowDialog)
    {
        super(context, type, isRunnUIThread);
        this.context=context;
        this.isShowDialog = isShowDialog;
        if (StringUtil.isNotBlank(tipTitle))
        {
            this.tipTitle = tipTitle;
        }
        if (StringUtil.isNotBlank(tipMsg))
        {
            this.tipMsg = tipMsg;
        }
    }

    public BaseNetLoadCallBack(Activity context, Type type)
    {
        this(context, type, null, null);
    }

    public BaseNetLoadCallBack(Activity context, Class<?> tClass)
    {
        this(context, tClass, null, null);
    }

    public BaseNetLoadCallBack(Activity context, Type type, boolean isRunnUIThread, boolean isShowDialog)
    {
        this(context, type, null, null, isRunnUIThread, isShowDialog);
    }

    public BaseNetLoadCallBack(Activity context, Class<?> tClass, boolean isRunnUIThread, boolean isShowDialog)
    {
        this(context, tClass, null, null, isRunnUIThread, isShowDialog);
    }

    @Override
    public void doCallBack(NetResponse<T> response)
    {
        try
        {
            // Set before dismissing, so a runnable that has not fired yet sees the request as
            // finished and shows nothing.
            requestIsBack = true;
            if (isShowDialog && loadDialog != null && hasShow)
            {
                loadDialog.dismiss();
            }
        } catch (Throwable e)
        {
            Logger.e(this.getClass().getSimpleName(), "", e);
        }
        super.doCallBack(response);
    }

    /**
     * Made abstract so every subclass must handle fresh results itself.
     */
    @Override
    public abstract void bizSuccessProcess(RPCResult<T> result, NetResponse<T> response);

    @Override
    public boolean preExecute(NetRequest<T> request)
    {
        // The parent's cache check runs first and its decision is returned unchanged; the dialog
        // is scheduled even when that check returns false.
        boolean result = super.preExecute(request);
        try
        {
            if (isShowDialog)
            {
                // For example, a response at 500 ms sets requestIsBack before this 800 ms runnable
                // fires, so no dialog appears; one at 1,200 ms finds the dialog shown at 800 ms
                // and dismisses it.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!requestIsBack)
                        {
                            // A finishing Activity cannot host a new dialog, so showing is skipped
                            // then.
                            if (!context.isFinishing())
                            {
                                loadDialog = ProgressDialog.show(context, BaseNetLoadCallBack.this.tipTitle, BaseNetLoadCallBack.this.tipMsg);
                                hasShow = true;
                            }
                        }
                    }
                }, 800);
            }
        } catch (Throwable e)
        {
            Logger.e(this.getClass().getSimpleName(), "", e);
        }
        return result;
    }


    @Override
    public void failure(RPCResult<T> result, NetResponse<T> response)
    {
        super.failure(result, response);
    }
}
