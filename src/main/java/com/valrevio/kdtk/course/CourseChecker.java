/*
 * Answers whether a course id is in the user's course list, held as a BeanManager parameter, or
 * matches the course id of the current login. The list is fetched on every call, so a list newly
 * stored under the key takes effect at once.
 */
package com.valrevio.kdtk.course;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.constant.CourseConstants;

import java.util.List;

/**
 * "我的科目"与当前科目的判断: 我的科目取 BeanManager 中 CourseConstants.MY_COURSE_KEY 的列表,
 * 当前科目取登录详情的 cid
 */
public class CourseChecker {

	@SuppressWarnings("unchecked")
	private static List<CourseDTO> myCourses() {
		return (List<CourseDTO>) BeanManager.obtainParam(CourseConstants.MY_COURSE_KEY);
	}

	public static boolean isMyCourse(Long courseId) {
		List<CourseDTO> list = myCourses();
		// A missing list or a null id gives false rather than an error.
		if (list != null && courseId != null) {
			for (CourseDTO course : list) {
				// Compares with equals, so Long ids match by value, not by identity.
				if (courseId.equals(course.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isCurCourse(Long courseId) {
		// A null id is never current, even when the login's cid is also null.
		return courseId != null
				&& courseId.equals(BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getCid());
	}

	public int getMyCourseCount() {
		List<CourseDTO> list = myCourses();
		return list == null ? 0 : list.size();
	}

	public CourseDTO getMyCourseItemByPos(int pos) {
		// Unlike getMyCourseCount, this does not check for a missing list, so callers should stay
		// within that count.
		return myCourses().get(pos);
	}
}
