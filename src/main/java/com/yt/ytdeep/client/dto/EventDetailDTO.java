/*
 * Holds only an action code constant, 1 for playing a resource video, with no fields.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class EventDetailDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer ACTION_RESOURCE_VEDIO = 1;	// 播放资源视频
}
