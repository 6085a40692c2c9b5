package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户答题概率查询条件
 */
public class UserProbabilityParam extends QueryBase {
}
