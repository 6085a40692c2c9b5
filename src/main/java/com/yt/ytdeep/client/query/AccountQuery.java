package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 账户查询条件
 */
public class AccountQuery extends QueryBase {
}
