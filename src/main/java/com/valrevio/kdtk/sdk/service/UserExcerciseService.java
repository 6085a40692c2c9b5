/*
 * Client for a user's exercise records: paged history, past exam scores, recommended channels for
 * one exercise, and one exercise's paper with the user's answers. initOther prefixes the four
 * relative paths with serviceName, and each method passes a map, a DTO or nothing to callPRC with
 * the caller's callback.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserExcerciseParam;
import com.yt.ytdeep.client.dto.ChannelDTO;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户练习
 */
public class UserExcerciseService extends BaseRPCService<UserExcerciseDTO,UserExcerciseParam>{

    public static  String INTERFACE_LIST = "list.do";
    
    public static  String INTERFACE_GETPAPERANDUSERANSWER = "getpaperanduseranswer.do";

    public static String INTERFACE_EXAM_LIST = "examlist.do";

    public static String INTERFACE_RECOMMEND = "recommend.do";

    /**
     * 更新服务名称
     */
    @Override
    public void initOther(RPCEngine engine) {
        // These are static fields rewritten from their relative names; running this again gives
        // the same paths.
        INTERFACE_LIST = serviceName+"list.do";
        INTERFACE_EXAM_LIST = serviceName+"examlist.do";
        INTERFACE_GETPAPERANDUSERANSWER = serviceName+"getpaperanduseranswer.do";
        INTERFACE_RECOMMEND = serviceName + "recommend.do";
    }
    
    /**
     * The callback comes first here, then pageSize, then pageNo.
     */
    public void getList(final BaseNetCallBack<List<UserExcerciseDTO>> userExcerciseDTOs,int pageSize , int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        // Paging values go as strings: pageSize 20 and pageNo 1 become "20" and "1".
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" +pageNo);
        engine.callPRC(INTERFACE_LIST, params, false, null, userExcerciseDTOs);
    }

    /*
     * 获取往年真题成绩
     */
    public void getExamList(final BaseNetCallBack<List<UserExcerciseDTO>> userExcerciseDTOs){
        engine.callPRC(INTERFACE_EXAM_LIST, null, false, null, userExcerciseDTOs);
    }

    /*
     * 获取试卷的推荐练习
     */
    public void getRecommond(String excerciseId, final BaseNetCallBack<List<ChannelDTO>> channelList){
        Map<String, String> param = new HashMap<String,String>();
        // The id string goes under the key "excerciseid".
        param.put("excerciseid", excerciseId);
        engine.callPRC(INTERFACE_RECOMMEND, param, false, null, channelList);
    }
    
    /**
     * 根据习题Id查询习题和用户答案
     */
    public void getpaperanduseranswer(Long exerciesId, final BaseNetCallBack<FinishExerciseDTO> finishExerciseDTO){
      // Only the id is set on the DTO, and that is the whole query.
      UserExcerciseDTO dto = new UserExcerciseDTO();
      dto.setId(exerciesId);
      engine.callPRC(INTERFACE_GETPAPERANDUSERANSWER, dto, false, null, finishExerciseDTO);
    }
    
    public UserExcerciseService() {
    }
    public UserExcerciseService(RPCEngine engine) {
        super(engine);
    }
}
