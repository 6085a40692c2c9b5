package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 私信查询条件
 */
public class ChatQuery extends QueryBase {
}
