package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 课程查询条件
 */
public class CourseParam extends QueryBase {
}
