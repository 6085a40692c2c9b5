package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 课程视频查询条件
 */
public class CourseVideoParam extends QueryBase {
}
