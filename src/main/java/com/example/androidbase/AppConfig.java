/*
 * Holds the application-wide settings that AndroidBase fills from manifest meta-data, package info
 * and a class scan, and then reads back while building beans, the local database and the RPC
 * engine. Four class lists collect table entities, RPC services, single beans and HTTP cache
 * handlers; their add methods skip a class already present, so a class met twice is registered
 * once. The constructor always puts TestUserService in the RPC list first. The list getters return
 * the live lists, so callers that change them change this config.
 */
package com.example.androidbase;

import android.content.Context;

import com.example.androidbase.net.IHttpCacheHandler;
import com.example.androidbase.sdk.IErrorHandler;
import com.example.androidbase.sdk.IRPCService;
import com.example.androidbase.sdk.RPCattachHandler;
import com.example.androidbase.sdk.service.TestUserService;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局配置
 * 
 */
public class AppConfig {
	private String appName;
	private String host;
	private RPCattachHandler attachHandler;
	/**
	 * Entity classes later passed to LocalDbManager.registerTableEntitys during database setup.
	 */
	private List<Class<? extends ITableEntity>> tableEntitys = new ArrayList<>();
	private List<Class<? extends IRPCService>> rpcServices = new ArrayList<>();
	/**
	 * Classes that AndroidBase.beanInit instantiates through their no-arg constructors and
	 * registers as beans.
	 */
	private List<Class> singleBeans = new ArrayList<>();
	/**
	 * Stays null until setNetErrorHandlers or addNetErrorHandler supplies a list; the RPC config
	 * receives whatever is here, null included.
	 */
	private List<IErrorHandler> errorHandlers;
	/**
	 * Default kept when the manifest gives 0 or no timeout value.
	 */
	private int netTimeOut=3000;
	/**
	 * Default kept when the manifest database name is blank or absent.
	 */
	private String sqliteDbName = "app.db";
	private int sqliteVersion = 1;
	private boolean hasUser;
	private int appVersion;
	private String signKeyMd5;
	/**
	 * Hash code of the installed package's first signing certificate; isDebugVersion compares it
	 * with debugSignHeyHash.
	 */
	private int appSignHeyHash;
	private int debugSignHeyHash;
	private String channel;
	private int logLevel;
	private String svnVersion;
	private Context context;
	//默认扫描包
	private String scanPackage="com.example.androidbase";
	
	private List<Class<? extends IHttpCacheHandler>> httpCacheHandlers = new ArrayList<>();
	
	/**
	 * Free-form values: putting an existing key overwrites it, and getting an absent key returns
	 * null.
	 */
	private Map<String,Object> extendParam = new HashMap<>();
	
	
	public boolean isHasUser() {
		return hasUser;
	}

	public void setHasUser(boolean hasUser) {
		this.hasUser = hasUser;
	}

	public AppConfig() {
		rpcServices.add(TestUserService.class);
	}

	public String getHost() {
		return host;
	}

	public int getNetTimeOut() {
		return netTimeOut;
	}

	public int getAppVersion() {
		return appVersion;
	}
	
	public String getSqliteDbName() {
		return sqliteDbName;
	}


	public int getSqliteVersion() {
		return sqliteVersion;
	}


	/**
	 * Writes the same field as setAppVersion.
	 */
	public void setAppversion(int version) {
		this.appVersion = version;
	}
	
	

	
	public List<Class<? extends IRPCService>> getRpcServices() {
		return rpcServices;
	}


	public List<Class> getSingleBeans() {
		return singleBeans;
	}
	

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setNetTimeOut(int netTimeOut) {
		this.netTimeOut = netTimeOut;
	}

	public void setSqliteDbName(String sqliteDbName) {
		this.sqliteDbName = sqliteDbName;
	}

	public String getAppName() {
		return appName;
	}


	public void setAppName(String appName) {
		this.appName = appName;
	}


	public void setSqliteVersion(int sqliteVersion) {
		this.sqliteVersion = sqliteVersion;
	}
	
	

	public List<Class<? extends IHttpCacheHandler>> getHttpCacheHandlers() {
		return httpCacheHandlers;
	}

	public List<Class<? extends ITableEntity>> getTableEntitys() {
		return tableEntitys;
	}

	public void addTableEntity(Class<? extends ITableEntity> tableEntity){
		// Class equality is identity, so the same class object is never added twice.
		if(!tableEntitys.contains(tableEntity)){
			tableEntitys.add(tableEntity);
		}
	}
	public void addHttpCacheHandler(Class<? extends IHttpCacheHandler> cacheHandler){
		if(!httpCacheHandlers.contains(cacheHandler)){
			httpCacheHandlers.add(cacheHandler);
		}
	}
	public void addRpcService(Class<? extends IRPCService> rpcService){
		if(!rpcServices.contains(rpcService)){
			rpcServices.add(rpcService);
		}
	}
	public void addSingleBean(Class bean){
		if(!singleBeans.contains(bean)){
			singleBeans.add(bean);
		}
	}
	



	public String getScanPackage() {
		return scanPackage;
	}

	public void setScanPackage(String scanPackage) {
		this.scanPackage = scanPackage;
	}



	public String getSignKeyMd5() {
		return signKeyMd5;
	}

	public void setSignKeyMd5(String signKeyMd5) {
		this.signKeyMd5 = signKeyMd5;
	}

	/**
	 * Returns the same field as getAppSignHeyHash.
	 */
	public int getSignHeyHash() {
		return appSignHeyHash;
	}

	public void setSignHeyHash(int signHeyHash) {
		this.appSignHeyHash = signHeyHash;
	}
	
	


	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public void addExtendParam(String key, Object val) {
		extendParam.put(key, val);
	}
	
	public Object getExtendParam(String key) {
		return extendParam.get(key);
	}
	/**
	 * 判断是否是调试版本，调试版本会有所差别
	 */
	public boolean isDebugVersion() {
		// True when both hashes match; debugSignHeyHash keeps its int default of 0 unless
		// setDebugSignHeyHash is called.
		if(appSignHeyHash==debugSignHeyHash) {
			return true;
		}
		return false;
	}


	public int getAppSignHeyHash() {
		return appSignHeyHash;
	}

	public void setAppSignHeyHash(int appSignHeyHash) {
		this.appSignHeyHash = appSignHeyHash;
	}

	public int getDebugSignHeyHash() {
		return debugSignHeyHash;
	}

	public void setDebugSignHeyHash(int debugSignHeyHash) {
		this.debugSignHeyHash = debugSignHeyHash;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public RPCattachHandler getAttachHandler() {
		return attachHandler;
	}

	public void setAttachHandler(RPCattachHandler attachHandler) {
		this.attachHandler = attachHandler;
	}

	public List<IErrorHandler> getErrorHandlers() {
		return errorHandlers;
	}

	/**
	 * Stores the given list itself, replacing handlers added earlier; later addNetErrorHandler
	 * calls append to this list.
	 */
	public void setNetErrorHandlers(List<IErrorHandler> errorHandlers) {
		this.errorHandlers = errorHandlers;
	}

	public String getSvnVersion() {
		return svnVersion;
	}

	public void setSvnVersion(String svnVersion) {
		this.svnVersion = svnVersion;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public AppConfig addNetErrorHandler(IErrorHandler errorHandler) {
		// Creates the list lazily. Unlike the class lists, duplicates are not filtered. Returns
		// this so calls can be chained.
		if(errorHandlers==null) {
			errorHandlers = new ArrayList<IErrorHandler>();
		}
		errorHandlers.add(errorHandler);
		return this;

	}
}
