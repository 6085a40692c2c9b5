/*
 * Client calls for videos: list fetches one page of videos for a category, and types fetches the
 * categories, both through the inherited engine's callPRC with a callback. The two static paths
 * are bare names until initOther prefixes them with serviceName.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.VideoPageParam;
import com.yt.ytdeep.client.b.CourseVideoParam;
import com.yt.ytdeep.client.dto.CategoryDTO;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.yt.ytdeep.client.dto.VideoDTO;

import java.util.List;

public class VideoService extends BaseRPCService<CourseDTO, CourseVideoParam> {

	public static String INTERFACE_LIST = "list.do";
	
	public static String INTERFACE_TYPES = "types.do";

	
	public VideoService() {
	}
	
	@Override
	public void initOther(RPCEngine engine){
		// Static fields: repeating initOther sets the same prefixed paths each time.
		INTERFACE_LIST = serviceName+"list.do";
		INTERFACE_TYPES = serviceName+"types.do";
	}
	
	public VideoService(RPCEngine engine) {
		super(engine);
	}

	/**
	 * 获取视频列表
	 * 
	 * @param id
	 * @param curPage
	 * @param pageSize
	 * @param videoDTOs
	 */
	public void list(Long id, int curPage, int pageSize,
			BaseNetCallBack<List<VideoDTO>> videoDTOs) {
		VideoPageParam query = new VideoPageParam();
		// The page number and size are copied as given, without checks.
		query.setCurrentPage(curPage);
		query.setPageSize(pageSize);
		// The id argument is sent as the query's type, not as an id field.
		query.setType(id);

		engine.callPRC(INTERFACE_LIST, query, false, null, videoDTOs);
	}
	
	
	/**
	 * 视频类别分类
	 * @param categoryDTOs
	 */
	public void types(BaseNetCallBack<List<CategoryDTO>> categoryDTOs){
		// No parameters are sent here; the request argument is null.
		engine.callPRC(INTERFACE_TYPES, null, false, null, categoryDTOs);
	}

}
