package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 应用文本查询条件
 */
public class AppTextQuery extends QueryBase {
}
