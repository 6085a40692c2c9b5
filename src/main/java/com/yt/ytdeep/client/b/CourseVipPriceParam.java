package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 课程VIP价格查询条件
 */
public class CourseVipPriceParam extends QueryBase {
}
