package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户选项查询条件
 */
public class UserSelectionParam extends QueryBase {
}
