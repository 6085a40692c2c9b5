package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户订单查询条件
 */
public class UserOrderParam extends QueryBase {
}
