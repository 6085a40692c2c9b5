package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 版本查询条件
 */
public class AppVersionParam extends QueryBase {
}
