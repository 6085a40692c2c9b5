package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 题目查询条件
 */
public class ExamItemParam extends QueryBase {
}
