/*
 * Parses a NetResponse into a success flag, a message, an error code and typed data, with
 * setNetResponse doing the work. A failed request sets the network-error flag. A body that is not
 * a JSON object becomes a failure map and is reported to CrashHandler. A body shaped like
 * {"data":...,"success":true} has its data slice cut out as text without a full parse; any other
 * body is parsed into a map. On success, unless the server marks the cache as new, the data text
 * is decoded using either the Type or the Class given to the constructor.
 */
package com.example.androidbase.sdk;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.CrashHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.tool.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import com.ralriro.entity.APICode;

public class RPCResult<T>{
	/**
	 * Filled lazily by getErrorCode and then reused.
	 */
	private Integer errorCode;
	private boolean isNetWorkError;
	private Map<String, Object> resultMap;
	private NetResponse<T> netResponse;
	private T data;
	/**
	 * Raw JSON text of the "data" value. After decoding it is replaced by data.toString().
	 */
	private String targetData;
	private boolean cacheIsNew;
	private Class<?> dataClass;
	private Type type;
	
	
	public RPCResult() {
	}
	public RPCResult(NetResponse<T> netResponse, Class<?> dataClass) {
		this.dataClass = dataClass;
		this.setNetResponse(netResponse);
	}
	public RPCResult(NetResponse<T> netResponse, Type type) {
		this.type = type;
		this.setNetResponse(netResponse);
		
	}
	public boolean isNetWorkError() {
		return isNetWorkError;
	}

	public void setNetWorkError(boolean isNetWorkError) {
		this.isNetWorkError = isNetWorkError;
	}



	public NetResponse<T> getNetResponse() {
		return netResponse;
	}


	public void setNetResponse(NetResponse<T> netResponse) {
		// A null response leaves every field untouched.
		if (netResponse == null) {
			return;
		}
		this.netResponse = netResponse;
		if (netResponse.isRequestSuccess()) {
			isNetWorkError = false;
			// A blank body, or one not starting with "{" such as an HTML page, becomes a failure
			// with a generic message. It is uploaded together with the request's parameters and
			// action.
			if (StringUtil.isBlank(netResponse.getResponseBody())
					|| !netResponse.getResponseBody().startsWith("{")) {

				resultMap = new HashMap<String, Object>();
				resultMap.put("success", false);
				resultMap
						.put("msg",
								"发生错误,请重试!"
										);
				// Upload failures are swallowed so that parsing continues.
				try {
					CrashHandler
					.getInstance()
					.upLogToServer(
							"发生错误,请重试"
							+ ",responseBody:"
							+ netResponse.getResponseBody()
							+ ",request:"
							+ netResponse
									.getRequest().getParamStr()
							+ ",action:"
							+ netResponse
									.getRequest()
									.getAction());
				} catch (Throwable e) {
				}
			} else {
				if(netResponse.getResponseBody().startsWith("{\"data\"") && netResponse.getResponseBody().endsWith(",\"success\":true}")){
					// Fast path, traced for the body {"data":[1,2],"success":true}. Here s is 8,
					// just past "data":, and e is 13, where the ",\"success\":true}" suffix
					// starts. So targetData becomes "[1,2]".
					int s = netResponse.getResponseBody().indexOf("\"data\":")+"\"data\":".length();
					int e = netResponse.getResponseBody().lastIndexOf(",\"success\":true}");
					targetData = netResponse.getResponseBody().substring(s, e);
					resultMap = new HashMap<String, Object>();
					resultMap.put("success", true);
					resultMap.put("data", targetData);
					
				}else{
					try {
						Logger.e(this.getClass().getSimpleName(), "responseBogy:" + netResponse.getResponseBody());
						// If this parse throws, the error is reported and resultMap is not
						// assigned.
						resultMap = SerializableTool.deserialize(netResponse.getResponseBody(), Map.class);
						if (resultMap != null && resultMap.containsKey("data")) {
							// Re-serializes the parsed value, so both paths leave targetData as
							// JSON text.
							targetData = SerializableTool.serialize(resultMap.get("data"));
						}
					} catch (Throwable e) {
						try {
							CrashHandler
							.getInstance()
							.upLogToServer(
									"responseBogy:" + netResponse.getResponseBody()
									+ ",request:" + netResponse.getRequest().getParamStr()
									+ ",action:" + netResponse.getRequest().getAction()
									+ ",E:" + StringUtil.exceptionToString(e));
						} catch (Throwable e1) {
						}
					}
				}
				if (isSuccess()) {
					if (resultMap.containsKey("cacheIsNew")) {
						// A server-sent cacheIsNew of true skips decoding and leaves data unset.
						cacheIsNew = (Boolean) resultMap.get("cacheIsNew");
					}
					if(!cacheIsNew && resultMap.containsKey("data")){
						// A non-null type, set by the Type constructor, selects list decoding.
						// Otherwise dataClass is used.
						if(type != null){

							data = SerializableTool.deserializeList(targetData, type);
						}else {
							try {
								data = SerializableTool.deserialize(targetData,dataClass);
							} catch (Throwable e) {
								Logger.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
							}
						}
						this.targetData = data.toString();
					}

				}

			}
		} else {
			isNetWorkError = true;
		}

	}

	public boolean isSuccess(){
		// A missing map or a missing "success" key both count as failure.
		return resultMap != null ? (resultMap.containsKey("success") && (Boolean)resultMap.get("success")):false;
	}

	public String getMsg(){
		// A network error takes precedence over any server message. Otherwise the server's "msg"
		// is used, or a generic fallback when it is absent.
		return isNetWorkError ? "网络超时,请确认是否连接到网络!" : (resultMap != null && resultMap.containsKey("msg") ? (String)resultMap.get("msg") : "未知错误,请稍后重试!");
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}

	public boolean isCacheIsNew() {
		return cacheIsNew;
	}
	public void setCacheIsNew(boolean cacheIsNew) {
		this.cacheIsNew = cacheIsNew;
	}
	public String getTargetData() {
		return targetData;
	}
	public void setTargetData(String targetData) {
		this.targetData = targetData;
	}

	/**
	 * Resolved once and cached. A network error gives APICode.CODE_USER_NETWORK_ERROR; otherwise
	 * the server's "errorCode" is used, and if that is absent the code is 0.
	 */
	public int getErrorCode() {
		if(errorCode != null){
			return errorCode;
		}
		if(isNetWorkError){
			errorCode = APICode.CODE_USER_NETWORK_ERROR;
		}else if(resultMap != null && resultMap.containsKey("errorCode")){
			errorCode = (Integer)resultMap.get("errorCode");
		}else{
			errorCode = 0;
		}
		return errorCode;
	}
	public boolean isSystemLevelError()
	{
		// True only for a failed result with a positive code, so a failure without a server code
		// (0) does not count.
		return (!isSuccess() && getErrorCode() > 0);
	}



}
