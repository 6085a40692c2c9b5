package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 基础信息(院校、专业)查询条件
 */
public class BaseInfoQuery extends QueryBase {
}
