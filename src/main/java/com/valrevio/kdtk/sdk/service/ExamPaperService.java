/*
 * Wraps the exam-paper remote calls, covering fetching, listing, submitting, statistics, admission
 * cards, PDF links and re-fetching papers. Each method either puts its arguments in a request map
 * or passes a DTO straight through, then hands it to the inherited engine together with an
 * interface path and a callback or handler that receives the result. Every path comes from a
 * static INTERFACE_ field, which holds a bare name such as getpaper.do until initOther prefixes it
 * with serviceName. Because the fields are static, the serviceName of the instance that last ran
 * initOther decides the paths for every instance.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.ExamPaperParam;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.IndexPersonStatisticsDTO;
import com.yt.ytdeep.client.dto.PaperExamCradDTO;
import com.yt.ytdeep.client.dto.UserExamItemDTO;
import com.valrevio.kdtk.sdk.service.callback.ExamPaperLoadSubmitCallBack;
import com.valrevio.kdtk.sdk.service.callback.ExamPaperSubmitCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type arguments make the inherited query, used by getPaperList, send an ExamPaperParam and
 * read ExamPaperDTO results.
 */
public class ExamPaperService extends BaseRPCService<ExamPaperDTO, ExamPaperParam> {

	/**
	 * 试卷提交接口名称
	 */
	public static String INTERFACE_SUBMIT = "submitexam2.do";

	/**
	 * 获取试卷接口名称
	 */
	public static String INTERFACE_GETPAPER = "getpaper.do";

	/**
	 * 指数统计接口名称
	 */
	public static String INTERFACE_INDEXSTATISTICS = "indexpersonstatistics.do";

	/**
	 * 真题列表
	 */
	public static String INTERFACE_TRUELIST = "truelist.do";

	/**
	 * 模拟列表
	 */
	public static String INTERFACE_SIMLIST = "simlist.do";
	
	/**
	 * 准考证接口
	 */
	public static String INTERFACE_EXAMCARD = "examcard.do";

	/**
	 * pdf接口
	 */
	public static String INTERFACE_PDFURL = "paperpdfurl.do";
	
	/**
	 * 重新加载试卷
	 */
	public static String INTERFACE_REGETPAPER = "regetpaper.do";
	
	/**
	 * 查询试卷
	 */
	public static String INTERFACE_QUERY_PAPER = "queryById.do";
	 
	/**
	 * 查询作业试卷
	 */
	public static String INTERFACE_QUERY_HOMEWORK_PAPER = "gethomeworkpaper.do";

	public ExamPaperService(){
		super();
	}
	
	public ExamPaperService(RPCEngine engine) {
		super(engine);
	}

	/**
	 * Uses only the inherited serviceName and ignores the engine argument. Before this runs, each
	 * call goes out with the bare name alone, for example getpaper.do rather than serviceName
	 * followed by getpaper.do.
	 */
	@Override
	public void initOther(RPCEngine engine) {
		// These fields are shared by every instance; each call builds them from the relative
		// names, so a second call yields the same paths.
		INTERFACE_GETPAPER = serviceName + "getpaper.do";
		INTERFACE_SUBMIT = serviceName + "submitexam2.do";
		INTERFACE_TRUELIST = serviceName + "truelist.do";
		INTERFACE_INDEXSTATISTICS = serviceName + "indexpersonstatistics.do";
		INTERFACE_SIMLIST = serviceName + "simlist.do";
		INTERFACE_EXAMCARD = serviceName + "examcard.do";
		INTERFACE_PDFURL = serviceName + "paperpdfurl.do";
		INTERFACE_REGETPAPER = serviceName + "regetpaper.do";
		INTERFACE_QUERY_PAPER = serviceName + "queryById.do";
		INTERFACE_QUERY_HOMEWORK_PAPER = serviceName + "gethomeworkpaper.do";
	}

	/**
	 * 获取试卷
	 * 
	 * @param excerType
	 * @param channelId
	 * @param examPaperId
	 * @param paperCallBack
	 */
	public void getPaper(Integer excerType, Long channelId, Long examPaperId, BaseNetCallBack<ExamPaperDTO> paperCallBack) {
		// Every value is turned into a string with "" + value, so each of the three keys is always
		// sent. A null argument becomes the text "null", for example channelId null gives
		// {channelId=null-as-text}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("excerType", "" + excerType);
		params.put("channelId", "" + channelId);
		params.put("examPaperId", "" + examPaperId);
		// Same endpoint as getPaperByItemsId; the request differs only in which keys it carries.
		engine.callPRC(INTERFACE_GETPAPER, params, false, null, paperCallBack);
	}
	
	/**
	 * 获取试卷
	 * 
	 * @param excerType
	 * @param itemIdstr
	 * @param paperCallBack
	 */
	public void getPaperByItemsId(Integer excerType, String itemIdstr, BaseNetCallBack<ExamPaperDTO> paperCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("excerType", "" + excerType);
		// Unlike getPaper, this sends itemIdstr in place of channelId and examPaperId. The value
		// is stored as given, so a null stays a null map value rather than the text "null".
		params.put("itemIdstr", itemIdstr);
		engine.callPRC(INTERFACE_GETPAPER, params, false, null, paperCallBack);
	}
	
	public void getPaperList(Integer paperType, BaseNetCallBack<List<ExamPaperDTO>> paperList) {
		// The list goes through the generic query of BaseRPCService, using the ExamPaperParam query type with
		// only paperType set.
		ExamPaperParam query = new ExamPaperParam();
		query.setPaperType(paperType);
		this.query(query, paperList);
	}



	/**
	 * 提交试卷
	 * 
	 * @param userExamItemDTO
	 * @param resultDTO
	 */
	public void submitExamPaper(UserExamItemDTO userExamItemDTO, ExamPaperSubmitCallBack resultDTO) {
		// The DTO itself is the request body; no map is built.
		engine.callPRC(INTERFACE_SUBMIT, userExamItemDTO, false, null, resultDTO);
	}
	
	/**
	 * Same path and body as the overload above; only the callback type differs.
	 */
	public void submitExamPaper(UserExamItemDTO userExamItemDTO, ExamPaperLoadSubmitCallBack resultDTO) {
		engine.callPRC(INTERFACE_SUBMIT, userExamItemDTO, false, null, resultDTO);
	}
	
	/**
	 * 获取指数统计
	 * 
	 * @param data
	 */
	public void indexstatistics(BaseNetCallBack<IndexPersonStatisticsDTO> data) {
		// No request body; the server is asked for the statistics with no parameters.
		engine.callPRC(INTERFACE_INDEXSTATISTICS, null, false, null, data);

	}

	public void indexstatistics(INetDataHandler<IndexPersonStatisticsDTO> data) {
		// Handler variant of the same call, passing a null body through the five-argument form of
		// callPRCWithHandler.
		engine.callPRCWithHandler(INTERFACE_INDEXSTATISTICS, false, null, null, data);

	}


	/**
	 * 获取真题列表
	 * 
	 * @param data
	 */
	public void truelist(BaseNetCallBack<List<ExamPaperDTO>> data) {
		engine.callPRC(INTERFACE_TRUELIST, null, false, null, data);
	}

	/**
	 * 获取模拟试卷列表
	 * 
	 * @param data
	 */
	public void simlist(String courseId, BaseNetCallBack<List<ExamPaperDTO>> data) {
		Map<String, String> map = new HashMap<String, String>();
		// courseId is stored unchecked, so null or empty values go to the server as they are.
		map.put("courseId", courseId);
		engine.callPRC(INTERFACE_SIMLIST, map, false, null, data);
	}

	/**
	 * 获取自定义试卷PDF链接
	 * 
	 * @param paperId
	 * @param sign
	 * @param data
	 */
	public void pdfurl(String paperId, String sign, BaseNetCallBack<BaseType> data) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("paperId", paperId);
		map.put("sign", sign);
		// Both keys are always put, even when paperId or sign is null.
		engine.callPRC(INTERFACE_PDFURL, map, false, null, data);
	}

	/**
	 * 获取自定义试卷PDF链接
	 * 
	 * @param paperId
	 * @param sign
	 * @param result
	 */
	public void pdfurl(String paperId, String sign, INetDataHandler<BaseType> result) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("paperId", paperId);
		map.put("sign", sign);
		// Handler variant of pdfurl. It uses the four-argument callPRCWithHandler, with the map in
		// third position.
		engine.callPRCWithHandler(INTERFACE_PDFURL, false, map, result);
	}

	/**
	 * 考试准考证
	 * 
	 * @param qrtext
	 * @param data
	 */
	public void examcard(String qrtext, BaseNetCallBack<PaperExamCradDTO> data) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("qrtext", qrtext);
		// Only qrtext is sent here, whereas the handler overload can fall back to paperId.
		engine.callPRC(INTERFACE_EXAMCARD, map, false, null, data);
	}

	/**
	 * 考试准考证
	 * 
	 * @param qrtext
	 * @param paperId
	 * @param handler
	 */
	public void examcard(String qrtext, String paperId, INetDataHandler<PaperExamCradDTO> handler) {
		Map<String, String> map = new HashMap<String, String>();
		// qrtext takes precedence: paperId is sent only when qrtext is blank. For example, qrtext
		// "" with paperId "12" gives {paperId=12}. If both are blank, an empty map is sent.
		if (StringUtil.isNotBlank(qrtext)) {
			map.put("qrtext", qrtext);
		} else if (StringUtil.isNotBlank(paperId)) {
			map.put("paperId", paperId);
		}

		// Passes true where the callback overload passes false, so the two examcard variants do
		// not share call options.
		engine.callPRCWithHandler(INTERFACE_EXAMCARD, true, map, handler);
	}
	
	
	/**
	 * 重新获取试卷
	 * 
	 * @param exerciseId
	 * @param result
	 */
	public void regetpaper(Long exerciseId, INetDataHandler<ExamPaperDTO> result) {
		Map<String, Object> params = new HashMap<String, Object>();
		// An Object map keeps exerciseId as a Long instead of converting it to text as getPaper
		// does.
		params.put("exerciseId", exerciseId);
		engine.callPRCWithHandler(INTERFACE_REGETPAPER, false, params, result);
	}
	
	/**
	 * 查询试卷
	 * 
	 * @param paperId
	 * @param result
	 */
	public void querypaper(Long paperId, INetDataHandler<ExamPaperDTO> result){
		// Delegates with a null qrid, which selects the plain paper lookup.
		querypaper(paperId, null, result);
	}
	
	/**
	 * 查询试卷
	 * 
	 * @param paperId
	 * @param qrid
	 * @param result
	 */
	public void querypaper(Long paperId, Long qrid, INetDataHandler<ExamPaperDTO> result){
		// qrid picks both the endpoint and the key names. If qrid is null, the call goes to
		// queryById.do with {id=paperId}. Otherwise it goes to gethomeworkpaper.do, for example
		// querypaper(5L, 9L, h) sends {paperId=5, homeworkcrid=9}.
		if(qrid == null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", paperId);
			engine.callPRCWithHandler(INTERFACE_QUERY_PAPER, false, params, result);
		}else{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("paperId", paperId);
			params.put("homeworkcrid", qrid);
			engine.callPRCWithHandler(INTERFACE_QUERY_HOMEWORK_PAPER, false, params, result);
		}
	}
	 
}
