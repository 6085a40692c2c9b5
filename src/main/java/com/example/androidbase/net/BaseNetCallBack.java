/*
 * Default NetCallBack that serves cached data before a request and turns the response into success
 * or failure calls afterwards. preExecute looks up the request's cache handler, posts a cached
 * value to bizSuccess on the main thread and may return false. doCallBack wraps the response in an
 * RPCResult, then dispatches success or failure either on the Activity's UI thread or on the
 * calling thread, and refreshes the cache after fresh success. Results reach an INetDataHandler
 * when one is given; otherwise subclasses override the bizSuccess, bizSuccessProcess and failure
 * hooks.
 */
package com.example.androidbase.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.sdk.IErrorHandler;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;

import java.lang.reflect.Type;
import java.util.List;

public class BaseNetCallBack<T> implements NetCallBack<T>
{
    private INetDataHandler<T> handler;

    /**
     * Each constructor except the no-argument one sets exactly one of tClass and type; that value
     * tells RPCResult and the cache reader how to rebuild T.
     */
    private Class<?> tClass;

    private Type type;

    /**
     * True means results are delivered through context.runOnUiThread, so it needs a non-null
     * Activity; the no-argument and INetDataHandler constructors turn it off.
     */
    private boolean isRunUIThread = true;

    public  Activity context;

    private List<IErrorHandler> errorHandlers;//错误处理器

    /**
     * Bound to the main looper at construction; preExecute uses it to deliver cached data even
     * when no Activity is held.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());

    public BaseNetCallBack()
    {
        this.isRunUIThread = false;
    }

    public BaseNetCallBack(Activity context, Class<?> tClass)
    {
        this.context = context;
        this.tClass = tClass;
    }

    public BaseNetCallBack(Activity context, Class<?> tClass, boolean isRunUIThread)
    {
        this.context = context;
        this.tClass = tClass;
        this.isRunUIThread = isRunUIThread;
    }

    public BaseNetCallBack(Activity context, Type type)
    {
        this.context = context;
        this.type = type;
    }

    public BaseNetCallBack(Activity context, Type type, boolean isRunUIThread)
    {
        this.context = context;
        this.type = type;
        this.isRunUIThread = isRunUIThread;
    }

    public BaseNetCallBack(INetDataHandler<T> handler, Class<?> tClass)
    {
        this.handler = handler;
        this.tClass = tClass;
        this.isRunUIThread = false;//只用于后台线程运行，保证handler在指定线程运行
    }

    public BaseNetCallBack(INetDataHandler<T> handler, Type type)
    {
        this.handler = handler;
        this.type = type;
        this.isRunUIThread = false;//只用于后台线程运行，保证handler在指定线程运行
    }

    public List<IErrorHandler> getErrorHandlers()
    {
        return errorHandlers;
    }

    public void setErrorHandlers(List<IErrorHandler> errorHandlers)
    {
        this.errorHandlers = errorHandlers;
    }

    @Override
    public void doCallBack(final NetResponse<T> response)
    {
        final RPCResult<T> result;
        // A Type, as used for list data in genTFromCache, takes precedence over a Class when
        // building the result.
        if (type != null)
        {
            result = new RPCResult<T>(response, type);
        } else
        {
            result = new RPCResult<T>(response, tClass);
        }
        if (!result.isNetWorkError())
        {
            if (result.isSuccess())
            {
                // When the result reports the cache as current, nothing is delivered or stored,
                // and the value preExecute may have posted stands.
                if (!result.isCacheIsNew())
                {
                    if (isRunUIThread)
                    {
                        context.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bizSuccessProcess(result, response);
                            }
                        });
                    }
                    else
                    {
                        bizSuccessProcess(result, response);
                    }
                    //更新缓存
                    NetRequest<T> request = result.getNetResponse().getRequest();
                    IHttpCacheHandler handler = result.getNetResponse().getRequest().getCacheHander();
                    if (handler != null)
                    {
                        handler.putCache(handler.generateCacheKey(request), result.getData());
                    }
                }
            } else
            {
                // On a business failure the hook may stop processing, and a blank response body
                // also ends handling without calling failure.
                boolean cont = treateSessionInvalid(result, response);
                if (cont)
                {
                    if (StringUtil.isNotBlank(response.getResponseBody()))
                    {
                        if (isRunUIThread)
                        {
                            context.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    failure(result, response);
                                }
                            });
                        }
                        else
                        {
                            failure(result, response);
                        }
                    }
                }
            }
        } else
        {
            // Network errors always show a toast and reach failure, whatever the body contains.
            CustomToast.showToast("网络错误,请稍后重试!");
            if (isRunUIThread)
            {
                context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        failure(result, response);
                    }
                });
            }
            else
            {
                failure(result, response);
            }
        }
    }

    /**
     * 判断是否Session失效，默认没有实现，
     * 如果需要业务处理，请继承BaseNetCallBack，并实现该方法
     *
     * @param result
     * @param response
     * @return 返回true继续后续失败处理，返回false，终止执行业务处理
     */
    public boolean treateSessionInvalid(RPCResult<T> result, NetResponse<T> response)
    {
        return true;
    }

    @Override
    public boolean preExecute(NetRequest<T> request)
    {
        boolean result = true;
        //判断是否存在缓存，存在则调用成功处理；缓存设有有效期时，不再执行请求
        IHttpCacheHandler cacheHandler = request.getCacheHander();
        if (cacheHandler != null)
        {
            final T t = genTFromCache(cacheHandler, request);
            if (t != null)
            {
                // Posted to the main looper rather than run inline, so cached data arrives on the
                // UI thread regardless of isRunUIThread.
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bizSuccess(t);
                    }
                });
                String version = cacheHandler.getCacheDataVersion(t);
                request.addParam("_ldv", version);//添加缓存版本号
                // DefaultCacheHandler always reports a ten-day lifetime, so with it every cache
                // hit makes this method return false.
                if (cacheHandler.getCacheInvalidTime() != null)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    private T genTFromCache(IHttpCacheHandler cacheHandler, NetRequest<T> request)
    {
        T t = null;
        Object cacheObj = cacheHandler.getCacheData(cacheHandler.generateCacheKey(request));
        if (cacheObj != null)
        {
            // A serialized string is rebuilt with tClass first, else with type, and yields null if
            // neither is set; any other object is taken to already be a T.
            if (cacheObj instanceof String)
            {
                if (tClass != null)
                {
                    t = SerializableTool.deserialize(cacheObj.toString(), tClass);
                } else if (type != null)
                {
                    t = (T) SerializableTool.deserializeList(cacheObj.toString(), type);
                }
            } else
            {
                t = (T) cacheObj;
            }
        }
        return t;
    }

    public Class<?> getDataClass()
    {
        return tClass;
    }

    public Type getDataType()
    {
        return type;
    }

    /**
     * Delivers data to the INetDataHandler if one was given; with the Activity constructors
     * nothing happens unless a subclass overrides this.
     */
    public void bizSuccess(T t)
    {
        if (handler != null)
        {
            handler.bizSuccess(t);
        }
    }

    public void bizSuccessProcess(RPCResult<T> result, NetResponse<T> response)
    {
        if (result.isSuccess())
        {
            bizSuccess(result.getData());
        }
    }

    public void failure(RPCResult<T> result, NetResponse<T> response)
    {
        // The result's message is copied onto the response before any handler sees it.
        response.setMsg(result.getMsg());
        if (this.handler != null)
        {
            this.handler.bizFail(result, response);
        }
        // Error code 0 skips the error handlers; otherwise only the first matching handler runs,
        // e.g. with handlers for codes 5, 7 and 7 and a result code of 7, just the second one is
        // called.
        if (result.getErrorCode() != 0 && errorHandlers != null && errorHandlers.size() > 0)
        {
            for (IErrorHandler errorHandler: errorHandlers)
            {
                if (errorHandler.getErrorCode() == result.getErrorCode())
                {
                    errorHandler.doHandle(result);break;
                }
            }
        }
    }
}
