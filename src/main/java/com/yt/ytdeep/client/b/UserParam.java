package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户查询条件
 */
public class UserParam extends QueryBase {
}
