package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 公告查询条件
 */
public class NoticeParam extends QueryBase {
}
