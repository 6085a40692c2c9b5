package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 题目选项查询条件
 */
public class ExamAnswerParam extends QueryBase {
}
