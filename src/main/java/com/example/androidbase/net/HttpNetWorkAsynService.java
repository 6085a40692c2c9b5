/*
 * Asynchronous entry point for HTTP calls: doRequest wraps an action, parameters and callback in a
 * NetRequest, attaches a cache handler, and runs it on a NetWorkCommAsyncTask backed by a shared
 * HttpNetWorkService.
 */
package com.example.androidbase.net;

import java.util.List;

public class HttpNetWorkAsynService
{
    private HttpNetWorkService httpNetWorkService;

    private List<IHttpCacheHandler> cacheHandlers;

    /**
     * Leaves the service and handler list null, so doRequest has no HttpNetWorkService to hand
     * over.
     */
    public HttpNetWorkAsynService()
    {
    }

    public HttpNetWorkAsynService(String host, int timeOut, List<IHttpCacheHandler> cacheHandlers)
    {
        this.cacheHandlers = cacheHandlers;
        this.httpNetWorkService = new HttpNetWorkService(host, timeOut);
    }

    public HttpNetWorkAsynService(String host, int timeOut)
    {
        this(host, timeOut, null);
    }

    public <G> void doRequest(String action, ParamMap params, NetCallBack<G> netCalBack)
    {
        NetRequest<G> request = new NetRequest<G>();
        request.setAction(action);
        request.setParams(params.getData());
        request.setNetCalBack(netCalBack);
        // The first handler in list order whose isCache accepts the request is used; getPriority
        // is not consulted here.
        if(request.isAllowedCache()&&cacheHandlers!=null&&cacheHandlers.size()>0)
        {
            for (IHttpCacheHandler handler:cacheHandlers)
            {
                if(handler.isCache(request))
                {
                    request.setCacheHander(handler); break;
                }
            }
        }
        NetWorkCommAsyncTask<G> asyncTask = new NetWorkCommAsyncTask<G>(httpNetWorkService, request);
        asyncTask.execute(request);
    }

    //尽量少用
    public HttpNetWorkService getHttpNetWorkService()
    {
        return this.httpNetWorkService;
    }
}
