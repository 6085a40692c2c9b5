/*
 * Client for per-user extension attributes: the course tid, exercise item counts and device info.
 * initOther prefixes the four relative paths with serviceName, and each method then forwards a
 * small payload, or none, to the RPC engine.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserAttrParam;
import com.yt.ytdeep.client.dto.DeviceInfo;
import com.yt.ytdeep.client.dto.UserAttrDTO;
import com.valrevio.kdtk.sdk.service.callback.CourseTidQueryCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户扩展属性
 */
public class UserAttrService extends BaseRPCService<UserAttrDTO, UserAttrParam> {

    public static String INTERFACE_GET_COURSE_TID = "getCourseTid.do";

    public static String INTERFACE_EXERCISE_ITEM_NUM = "exerciseitemnum.do"; //获取所有习题数目

    public static String INTERFACE_UPDATE_EXERCISE_ITEM_NUM = "updateexerciseitemnum.do"; //修改习题数目

    public static String INTERFACE_UPDATE_DEVICE_INFO = "updatedeviceinfo.do";

    public UserAttrService(){

    }

    public UserAttrService(RPCEngine engine) {
        super(engine);
    }

    @Override
    public void initOther(RPCEngine engine) {
        // Prefixing sets the shared static fields from their relative names on every instance.
        INTERFACE_GET_COURSE_TID = serviceName + "getCourseTid.do";
        INTERFACE_EXERCISE_ITEM_NUM = serviceName + "exerciseitemnum.do";
        INTERFACE_UPDATE_EXERCISE_ITEM_NUM = serviceName + "updateexerciseitemnum.do";
        INTERFACE_UPDATE_DEVICE_INFO = serviceName + "updatedeviceinfo.do";
    }
    /**
     * 获取当前用户的课程tid
     * @param callback
     */
    public void getCourseTid(final CourseTidQueryCallback callback) {
        // The course-tid callback goes through callPRC with no payload.
        engine.callPRC(INTERFACE_GET_COURSE_TID, null, false, null, callback);
    }

    public void getExerciseItemNum(final INetDataHandler<Map<Integer,Integer>> result) {
        // No payload; the reply is parsed into a Map<Integer,Integer> for the handler.
        engine.callPRCWithHandler(INTERFACE_EXERCISE_ITEM_NUM, false, null, result);
    }

    public void updateDeviceInfo(int dpi) {
        DeviceInfo dInfo = new DeviceInfo();
        // Sends 80 percent of the given dpi, rounded: dpi 480 gives 384, and dpi 213 gives 170
        // from 170.4.
        dInfo.setDpi(Math.round(dpi * 0.8F));
        // Passes null where the other calls pass a handler, so no result reaches the caller.
        engine.callPRCWithHandler(INTERFACE_UPDATE_DEVICE_INFO, false, dInfo, null);
    }

    /**
     * 修改题型数目
     * @param exerciseType
     * @param itemNum
     * @param result
     */
    public void updateExerciseItemNum(String exerciseType, String itemNum, final INetDataHandler<BaseType> result){
        Map<String, String> params = new HashMap<String, String>();
        // Both values are sent as strings, and the type goes under the key "excerType".
        params.put("excerType", exerciseType);
        params.put("itemNum", itemNum);

        engine.callPRCWithHandler(INTERFACE_UPDATE_EXERCISE_ITEM_NUM, false, params, result);
    }

}
