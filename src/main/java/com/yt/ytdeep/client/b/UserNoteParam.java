package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户笔记查询条件
 */
public class UserNoteParam extends QueryBase {
}
