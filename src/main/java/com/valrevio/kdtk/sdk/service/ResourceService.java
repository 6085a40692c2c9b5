/*
 * Searches the current user's resources by title and type, and attaches a set of resource ids to a
 * crid. Both paths are private constants, so they are reached only through these two methods. Each
 * method puts in a key only when its argument is present.
 */
package com.valrevio.kdtk.sdk.service;

import android.text.TextUtils;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.ResourceDTO;

import java.util.HashMap;
import java.util.List;

public class ResourceService extends BaseRPCService {

    private static final String INTERFACE_QUERY_MY = "/resourceservice/selres.do";

    private static final String INTERFACE_ADD_RES = "/resourceservice/addresstocr.do";

    public ResourceService() {
        super();
    }

    public ResourceService(RPCEngine engine) {
        super(engine);
    }

    /**
     * 查询我的资源
     * 
     * @param keywords
     *            查询关键字
     * @param type
     *            查询类型
     * @param handler
     */
    public void queryMyResource(String keywords, Integer type, INetDataHandler<List<ResourceDTO>> handler) {
        HashMap<String, String> param = new HashMap<String, String>();
        // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty keyword is sent,
        // under the key title. For example, keywords "" with type 3 gives {type=3}.
        if (!TextUtils.isEmpty(keywords)) {
            param.put("title", keywords);
        }
        if (type != null) {
            param.put("type", "" + type);
        }
        // With no keyword and a null type, an empty map is sent.
        engine.callPRCWithHandler(INTERFACE_QUERY_MY, false, param, handler);
    }

    /**
     * 添加资源到指定的大纲
     * 
     * @param crid
     * @param resids
     * @param handler
     */
    public void addResource(Long crid, String resids, INetDataHandler<BaseType> handler) {
        HashMap<String, String> param = new HashMap<String, String>();
        // A null crid leaves the key out instead of sending the text "null".
        if (crid != null) {
            param.put("crid", "" + crid);
        }
        if (!TextUtils.isEmpty(resids)) {
            // resids is forwarded unparsed as the single value residstr; its format is left to the
            // server.
            param.put("residstr", resids);
        }
        engine.callPRCWithHandler(INTERFACE_ADD_RES, false, param, handler);
    }
}
