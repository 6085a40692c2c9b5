/*
 * Declares only two constructors, so all of its behaviour comes from BaseRPCService typed to
 * ExamAnswerDTO and ExamAnswerParam.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.ExamAnswerParam;
import com.yt.ytdeep.client.dto.ExamAnswerDTO;

/**
 * 用户答案相关的RPC服务
 */
public class ExamAnswerService extends BaseRPCService<ExamAnswerDTO, ExamAnswerParam> {

    public ExamAnswerService() {
    }

    public ExamAnswerService(RPCEngine engine) {
        super(engine);
    }

}
