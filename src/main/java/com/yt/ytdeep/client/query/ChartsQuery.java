package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 排行榜查询条件
 */
public class ChartsQuery extends QueryBase {
}
