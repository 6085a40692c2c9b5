/*
 * Adds a nullable paper type to QueryBase's conditions; no type codes are declared here.
 */
package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 试卷查询条件
 */
public class ExamPaperParam extends QueryBase {

	private Integer paperType;

	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}
}
