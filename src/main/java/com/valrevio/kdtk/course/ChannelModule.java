/*
 * Stores and reads the current course's chapter list as a shared BeanManager parameter under
 * KEY_CHANNEL, so every page reads whatever list was last put.
 */
package com.valrevio.kdtk.course;

import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.ChannelDTO;

import java.util.List;

/**
 * 当前课程的章节列表,存放在 BeanManager 中供各页面共用
 */
public class ChannelModule {

	/** BeanManager 中章节列表的键 */
	public static final String KEY_CHANNEL = "course_channel";
	/** 页面保存状态时章节列表的键 */
	public static final String KEY_CHANNEL_LIST = "course_channel_list";

	@SuppressWarnings("unchecked")
	public static List<ChannelDTO> getChannelList() {
		// The cast is unchecked: whatever is stored under the key is returned as a ChannelDTO
		// list.
		return (List<ChannelDTO>) BeanManager.obtainParam(KEY_CHANNEL);
	}

	public static void putChannelList(List<ChannelDTO> channels) {
		BeanManager.addParam(KEY_CHANNEL, channels);
	}
}
