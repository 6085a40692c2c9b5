package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户服务期限查询条件
 */
public class UserDeadlineParam extends QueryBase {
}
