package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 二维码查询条件
 */
public class CrCodeParam extends QueryBase {
}
