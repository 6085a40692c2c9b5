package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户属性查询条件
 */
public class UserAttrParam extends QueryBase {
}
