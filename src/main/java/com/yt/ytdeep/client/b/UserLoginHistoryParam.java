package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户登录历史查询条件
 */
public class UserLoginHistoryParam extends QueryBase {
}
