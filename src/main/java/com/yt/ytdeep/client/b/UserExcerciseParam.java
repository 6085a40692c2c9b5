package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户练习记录查询条件
 */
public class UserExcerciseParam extends QueryBase {
}
