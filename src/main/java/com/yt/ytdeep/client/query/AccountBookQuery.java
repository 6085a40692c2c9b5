package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 账本查询条件
 */
public class AccountBookQuery extends QueryBase {
}
