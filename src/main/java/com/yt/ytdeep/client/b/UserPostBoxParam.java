package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户信箱查询条件
 */
public class UserPostBoxParam extends QueryBase {
}
