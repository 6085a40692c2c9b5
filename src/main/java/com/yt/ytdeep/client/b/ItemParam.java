package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 商品项查询条件
 */
public class ItemParam extends QueryBase {
}
