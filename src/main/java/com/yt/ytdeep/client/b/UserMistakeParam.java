package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户错题查询条件
 */
public class UserMistakeParam extends QueryBase {
}
