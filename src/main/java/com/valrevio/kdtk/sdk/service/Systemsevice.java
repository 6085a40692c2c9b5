/*
 * Client for general system calls: app version check, feedback and exception reports, teacher
 * applications, SMS and mail sends, and cloud uploads. Each method packs its arguments into a DTO
 * or map and hands it, with an endpoint path, to the inherited RPC engine; the caller's callback
 * or handler receives the reply. initOther rewrites the relative static paths with the serviceName
 * prefix, but INTERFACE_APPLY_TEACHER is not among them and keeps its own slash-led form. The
 * upload methods first request a storage token, and only inside that token's success callback push
 * the data to the storage bean fetched as QiNiuStorge, so every upload result reaches
 * resultHandler asynchronously.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.Logger;
import com.example.androidbase.yunstorge.QiNiuStorge;
import com.example.androidbase.yunstorge.StorgeProgressHandler;
import com.example.androidbase.yunstorge.StorgeResultHandler;
import com.example.androidbase.yunstorge.YunStorge;
import com.yt.ytdeep.client.b.AppVersionParam;
import com.yt.ytdeep.client.dto.AppVersionDTO;
import com.yt.ytdeep.client.dto.SendSmsDTO;
import com.yt.ytdeep.client.dto.StorgeToken;
import com.yt.ytdeep.client.dto.SuggestionDTO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Systemsevice extends BaseRPCService<AppVersionDTO,AppVersionParam>{
	
	/**
	 * Relative endpoint names; until initOther runs, each holds only its bare name with no
	 * serviceName prefix.
	 */
	public static  String INTERFACE_APPVERSION = "appversion.do";			//APP版本检测
	public static  String INTERFACE_SUGGESTION = "suggestion.do"; 
	public static  String INTERFACE_SMSSEND = "smssend.do";
	public static  String INTERFACE_SMSSEND1 = "smssend1.do"; //新版短信发送接口
	public static  String INTERFACE_EXCEPTION = "exception/new";
	public static  String INTERFACE_SENDMAIL = "mailsend.do";
    public static  String INTERFACE_USERUPLOADTOKEN = "useruploadtoken.do"; //云上传接口
	
	//申请老师
	public static  String INTERFACE_APPLY_TEACHER ="/systemsevice/applyteacher.do";

	
	public Systemsevice(RPCEngine engine) {
		super(engine);
	}
	
	public Systemsevice(){}
	
	
	/**
	 * Seven paths are rewritten here; INTERFACE_APPLY_TEACHER is left out, so courseApply always
	 * posts to its own absolute path.
	 */
	@Override
	public void initOther(RPCEngine engine) {
		// Each path is a static field built from its relative name, so running initOther a second
		// time gives the same paths, which every instance shares.
		INTERFACE_APPVERSION = serviceName + "appversion.do";
		INTERFACE_SUGGESTION = serviceName + "suggestion.do";
		INTERFACE_SMSSEND = serviceName + "smssend.do";
		INTERFACE_SMSSEND1 = serviceName + "smssend1.do";
		INTERFACE_EXCEPTION = serviceName + "exception/new";
		INTERFACE_SENDMAIL = serviceName + "mailsend.do";
		INTERFACE_USERUPLOADTOKEN = serviceName + "useruploadtoken.do";
	}
	
	/**
	 * 获取app升级信息
	 * @param result
	 */
	public void appversion(final BaseNetCallBack<AppVersionDTO> result) {
		// Sends no payload; the callback receives the parsed AppVersionDTO.
		engine.callPRC(INTERFACE_APPVERSION, null, false, null,result);
	}
	
	/**
	 * 问题反馈
	 * @param content
	 * @param result
	 */
	public void suggestion(String content,String userName,final BaseNetCallBack<BaseType> result){
		SuggestionDTO suggestionDTO = new SuggestionDTO();
		//在反馈中添加svn版本号
		AppConfig appConfig=BeanManager.getBean(AppConfig.class);
		// The build stamp is folded into the text: with svn version 1234 and content "slow", the
		// content sent is "svnversion:1234,slow".
		suggestionDTO.setContent("svnversion:"+appConfig.getSvnVersion()+","+content);
		suggestionDTO.setUserName(userName);
		// Same request as the handler overload below, but sent through callPRC with a
		// BaseNetCallBack.
		engine.callPRC(INTERFACE_SUGGESTION, suggestionDTO, false, null,result);
	}
	
	/**
	 * 问题反馈
	 * @param content
	 * @param result
	 */
	public void suggestion(String content,String userName,final INetDataHandler<BaseType> result){
		SuggestionDTO suggestionDTO = new SuggestionDTO();
		//在反馈中添加svn版本号
		AppConfig appConfig=BeanManager.getBean(AppConfig.class);
		suggestionDTO.setContent("svnversion:"+appConfig.getSvnVersion()+","+content);
		suggestionDTO.setUserName(userName);
		// callPRCWithHandler takes the flag before the payload, the reverse of callPRC's order.
		engine.callPRCWithHandler(INTERFACE_SUGGESTION, false, suggestionDTO, null, result);
	}
	
	
	/**
	 * 课程申请
	 * @param content
	 *@param result
	 */
	public void courseApply(String content,String userName,String mobile,final INetDataHandler<BaseType> result){
		SuggestionDTO suggestionDTO = new SuggestionDTO();
		AppConfig appConfig=BeanManager.getBean(AppConfig.class);
		// The suggestion DTO is reused as a teacher-apply record with the undealt status constant,
		// and unlike feedback it also carries a mobile number.
		suggestionDTO.setType(SuggestionDTO.SUGGESTION_TYPE_TEACHER_APPLY);
		suggestionDTO.setStatus(SuggestionDTO.SUGGESTION_STATUS_UNDEAL );
		suggestionDTO.setContent(content);
		suggestionDTO.setUserName(userName);
		suggestionDTO.setMobile(mobile);
		engine.callPRCWithHandler(INTERFACE_APPLY_TEACHER, false, suggestionDTO, null, result);
	}
	
	/**
	 * 短信发送
	 * @param sendSmsDTO
	 * @param result
	 */
	public void smssend(SendSmsDTO sendSmsDTO,final BaseNetCallBack<BaseType> result){
		// The caller builds the whole SendSmsDTO; it is forwarded unchanged.
		engine.callPRC(INTERFACE_SMSSEND, sendSmsDTO, false, null, result);
	}
	
	/**
	 * 新版短信发送接口
	 * @param sendSmsDTO
	 * @param result
	 */
	public void smssend1(SendSmsDTO sendSmsDTO,final BaseNetCallBack<BaseType> result){
		// Same payload and call shape as smssend; only the endpoint differs.
		engine.callPRC(INTERFACE_SMSSEND1, sendSmsDTO, false, null, result);
	}
	
	/**
	 * 应用异常信息上报
	 * @param content
	 * @param result
	 */
	public void newException(String content,final BaseNetCallBack<BaseType> result){
		SuggestionDTO suggestionDTO = new SuggestionDTO();
		//在异常信息中添加svn版本号
		AppConfig appConfig=BeanManager.getBean(AppConfig.class);
		// Same version prefix as suggestion, but no user name is set on the report.
		suggestionDTO.setContent("svnversion:"+appConfig.getSvnVersion()+","+content);
		engine.callPRC(INTERFACE_EXCEPTION, suggestionDTO, false, null, result);
	}
	
	public void mailSend(String paperId, String mail, final BaseNetCallBack<BaseType> result){

		Map<String, String> map = new HashMap<String, String>();
		map.put("paperId", paperId);
		map.put("mail", mail);
		// Every value goes as a string in a flat map, and templateId is always "2" whatever the
		// paper or address.
		map.put("templateId", "2");
		engine.callPRC(INTERFACE_SENDMAIL, map, false, null, result);
	}
	
	//上传文件列表
	public void uploads(final List<File> files,
                        final List<String> saveNames,
                        final StorgeResultHandler resultHandler,
                        final StorgeProgressHandler progressHandler){
		// Returns without calling either handler, so a null or empty list gives the caller no
		// result at all.
		if(files == null || files.size() == 0){
			return;
		}

		// One token request covers the whole batch; the token and host it returns are reused for
		// every file.
		engine.callPRCWithHandler(INTERFACE_USERUPLOADTOKEN, false, null, null, new INetDataHandler<StorgeToken>() {
			@Override
			public void bizSuccess(StorgeToken storgeToken) {
				Map<String,Object> authInfo = new HashMap<String,Object>();
				authInfo.put("token", storgeToken.getToken());
				YunStorge storge = (YunStorge) (BeanManager.getBean(QiNiuStorge.class));
				// Files and saveNames are paired by index, so saveNames needs at least
				// files.size() entries; a shorter list throws from get before the try is reached.
				for(int i = 0;i < files.size(); i++){
					File file = files.get(i);
					String saveName = saveNames.get(i);
				// Each save is caught on its own, so an exception on one file reports that file
				// and the loop still moves on to the next.
				try {		
					storge.save(file, saveName, storgeToken
								.getHost(), authInfo,resultHandler,progressHandler);
				} catch (Exception e) {
						if(resultHandler != null){
							resultHandler.fail(file, null, saveName, "上传异常", "-1");
						}
										
					}
				}		
			}	
			@Override
			public boolean bizFail(RPCResult<StorgeToken> result,
					NetResponse<StorgeToken> response) {
				Logger.e(Systemsevice.class.getName(), result.getMsg());
				if(resultHandler != null){
					// A token failure is reported once for the whole batch, with null file and
					// name because no single file applies.
					resultHandler.fail(null, null, null,"上传异常","-1");
				}
				return false;
			}
		});
		
	}
	/**
	 * 上传文件
	 * @param file
	 * @param saveName
	 */
	public void upload(final File file,final String saveName,
					   final StorgeResultHandler resultHandler,
					   final StorgeProgressHandler progressHandler) {
		
		// Same token-then-save flow as uploads for one file, with no null check before the
		// request.
		engine.callPRCWithHandler(INTERFACE_USERUPLOADTOKEN, false, null, null, new INetDataHandler<StorgeToken>() {				
			@Override
			public void bizSuccess(StorgeToken storgeToken) {
				Map<String,Object> authInfo = new HashMap<String,Object>();
				authInfo.put("token", storgeToken.getToken());
				YunStorge storge = (YunStorge) (BeanManager.getBean(QiNiuStorge.class));
				try {		
					storge.save(file, saveName, storgeToken
								.getHost(), authInfo,resultHandler,progressHandler);
				} catch (Exception e) {
						if(resultHandler != null){
							resultHandler.fail(file, null, saveName, "上传异常", "-1");
						}
										
					}		
				
			}
			@Override
			public boolean bizFail(RPCResult<StorgeToken> result,
					NetResponse<StorgeToken> response) {
				Logger.e(Systemsevice.class.getName(), result.getMsg());
				if(resultHandler != null){
					// Unlike the batch version, a token failure here reports this file and its
					// name.
					resultHandler.fail(file, null, saveName,"上传异常","-1");
				}
				return false;
			}
		});
		
	}
	
	
/**
 * 上传文件字节
 * @param data
 */
	public void upload(final byte[] data,final String saveName,
					   final StorgeResultHandler resultHandler,
					   final StorgeProgressHandler progressHandler) {
	
	// Byte-array variant: failures pass the data in the second slot with a null file, mirroring
	// the File variant's file-first, null-data order.
	engine.callPRCWithHandler(INTERFACE_USERUPLOADTOKEN, false, null, null, new INetDataHandler<StorgeToken>() {				
		@Override
		public void bizSuccess(StorgeToken storgeToken) {
			Map<String,Object> authInfo = new HashMap<String,Object>();
			authInfo.put("token", storgeToken.getToken());
			YunStorge storge = (YunStorge) (BeanManager.getBean(QiNiuStorge.class));
			try {		
				storge.save(data, saveName, storgeToken.getHost(), authInfo,resultHandler,progressHandler);
			} catch (Exception e) {
					if(resultHandler != null){
						resultHandler.fail(null, data, saveName, "上传异常", "-1");
					}
									
				}		
			
		}
	
		@Override
		public boolean bizFail(RPCResult<StorgeToken> result,
				NetResponse<StorgeToken> response) {
			
			Logger.e(Systemsevice.class.getName(), result.getMsg());
			if(resultHandler != null){
				resultHandler.fail(null, data, saveName,"上传异常","-1");
			}
			return false;
		}
	});
	
	}
	
}
