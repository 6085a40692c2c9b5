package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户扩展信息查询条件
 */
public class UserExtendInfoParam extends QueryBase {
}
