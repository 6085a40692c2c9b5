package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户查询条件
 */
public class bg extends QueryBase {
}
