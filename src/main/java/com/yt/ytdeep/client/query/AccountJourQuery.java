package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 账户流水查询条件
 */
public class AccountJourQuery extends QueryBase {
}
