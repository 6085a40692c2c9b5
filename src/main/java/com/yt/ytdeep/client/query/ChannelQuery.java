package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 频道查询条件
 */
public class ChannelQuery extends QueryBase {
}
