/*
 * Central startup for the framework: it builds AppConfig from manifest meta-data, package info and
 * a scan of the app's classes, then registers the shared objects that the rest of the app fetches
 * through BeanManager. initAppConfig must run before init, because every init step reads AppConfig
 * from BeanManager; the static init(Context) does both in that order. init runs its steps once per
 * instance, guarded by isInit, in a fixed order: system settings, single beans, user bean, local
 * database, RPC engine, RPC services, stored user. The RPC engine is registered before
 * initRPCService, which hands it to each service. The static getters are casts over BeanManager
 * lookups.
 */
package com.example.androidbase.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.net.IHttpCacheHandler;
import com.example.androidbase.sdk.IRPCService;
import com.example.androidbase.sdk.RPCConfig;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.service.DefaultRPCAttachHandler;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;
import com.example.androidbase.tool.SharedPreferenceUtil;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.List;

/**
 * 
 * 系统中心调度
 *
 */
public class AndroidBase {
	/**
	 * Shared singleton; newInstances creates it once per process.
	 */
	static public AndroidBase baseMain;
	
	private Context context;
	
	private LocalDbManager dbManager;
	private AndroidBase(){ }
	
	
	
	private boolean isInit=false;
	
	public static AndroidBase newInstances(Context context){
		if(baseMain==null){
			baseMain=new AndroidBase();
		}
		// The context is replaced on every call, even when the instance already exists.
		baseMain.context=context;
		return baseMain;
	}
	
	public static AndroidBase getInstance(){
		return baseMain;
	}
	
	public  static void init(Context context) throws Throwable{
		newInstances(context).initAppConfig();
		baseMain.init();
	}
	
	public void init() {
		try {
			if(isInit){
				return;
			}
			// Set before the steps run, so a step that throws is not retried by a later init call.
			isInit=true;
		//1.初始化系统配置
		initSystem();
		
		//2.初始化系统bean
		beanInit();
		//3.配置bean
		configBeanParam();
		
		//4.加载本地 数据库管理器
		initLocalDB();
		
		
		
		//5.初始化RPC信息
		initRPCEngine();
		
		//6.初始化RPC服务
		
		initRPCService();
		
		//7.加载全局的用户信息
		initUserInfo();
		
		
		
		} catch (Throwable e) {
			// A Throwable from any step skips all remaining steps and is only logged.
			Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
		}
	}
	
	
	
	/**
	 * 设置某些共有的系统设置参数
	 */
	protected void initSystem(){
		CustomToast.setContext(context);
		AppConfig appconfig = BeanManager.getBean(AppConfig.class);
		Logger.setLogLevel(appconfig.getLogLevel());
	}
	
	
	/**
	 * 系统bean初始化
	 */
	protected void beanInit(){
		 	try {
		 		//初始化SharedPreferenceService
				BeanManager.setBean(new SharedPreferenceUtil(context));
				AppConfig config = BeanManager.getBean(AppConfig.class);
				List<Class> singleService = config.getSingleBeans();
				for(Class service:singleService){
					// Each class needs an accessible no-arg constructor; the try wraps the whole
					// loop, so one failure skips the remaining classes.
					BeanManager.setBean(service.newInstance());
				}
			} catch (Exception e) {
				Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
			}
			
	}
	
	
	
	/**
	 * RPC 服务初始化
	 */
	protected void initRPCService(){
		RPCEngine engine = BeanManager.getBean(RPCEngine.class);
		AppConfig config = BeanManager.getBean(AppConfig.class);
		List<Class<? extends IRPCService>> rpcServices = config.getRpcServices();
		for(Class<? extends IRPCService> rpcServiceClazz:rpcServices){
			try {
				// Interfaces are skipped; other failures are caught per class, so the loop
				// continues with the next service.
				if(rpcServiceClazz.isInterface()){
					continue;
				}
				IRPCService rpcService = rpcServiceClazz.newInstance();
				rpcService.setEngine(engine);
				try {
					BeanManager.setBean(rpcService);
				} catch (Exception e) {
					Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
					
				}
			} catch (InstantiationException e) {
				Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
			} catch (IllegalAccessException e) {
				Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
			}
		}
	}
	
	/**
	 * 数据库初始化
	 * @throws Exception 
	 */
	protected void initLocalDB() throws Exception {
		AppConfig appConfig = BeanManager.getBean(AppConfig.class);
		dbManager=LocalDbManager.getInstance(context, appConfig.getSqliteDbName(), appConfig.getSqliteVersion());
			dbManager.registerTableEntitys(appConfig.getTableEntitys());
			// Entities are registered and sealed before the database is opened.
			dbManager.registerOver();
			//触发创建数据库，由于Android本身特性，在连接数据库的时候才会去创建数据库
			dbManager.getDbHelper().getWritableDatabase();
			dbManager.initTableIfNotExist();
			
		
	}
	
	/**
	 * 系统bean参数初始化
	 */
	protected void configBeanParam(){
		AppConfig appconfig = BeanManager.getBean(AppConfig.class);
		// When users are enabled an empty UserInfo is registered; initUserInfo later calls setBean
		// with a stored one if present.
		if(appconfig.isHasUser()){
			try {
				BeanManager.setBean(new UserInfo());
			} catch (Exception e) {
				Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
			}
		}
	}
	
	/**
	 * RPC引擎初始化
	 */
	protected void initRPCEngine(){
		RPCConfig config = new RPCConfig();
		AppConfig appconfig = BeanManager.getBean(AppConfig.class);
		config.setHost(appconfig.getHost());
		config.setNetTimeOut(appconfig.getNetTimeOut());
		config.setAttachHandler(appconfig.getAttachHandler());
		config.setErrorHandlers(appconfig.getErrorHandlers());
		config.addAttachParam("_appt", "2");
		// Every request carries "_appt" as "2" and "_appv" as the versionCode text, for example
		// version 12 gives "12".
		config.addAttachParam("_appv", appconfig.getAppVersion()+"");
		RPCEngine engine=new RPCEngine(appconfig.getHttpCacheHandlers(), config);
		try {
			BeanManager.setBean(engine);
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
		}
	}
	
	/**
	 * app configuration
	 * @return
	 * @throws Throwable 
	 */
	public AppConfig initAppConfig() throws Throwable{
		AppConfig appconfig = new AppConfig();
		appconfig.setContext(context);
		appconfig.setAttachHandler(new DefaultRPCAttachHandler());
		// Registered before the meta-data is read, so the bean exists even if a later step throws.
		BeanManager.setBean(appconfig);
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			if(appInfo.metaData!=null){
				String host = appInfo.metaData.getString("_base_host","");
				// A blank host is only logged; it is still stored.
				if(StringUtil.isBlank(host)){
					Logger.e(getClass().getSimpleName(), "param:host not found at AndroidMainfest.xml->application->meta-data tag");
				}
				appconfig.setHost(host);
				int sqliteDbVersion = appInfo.metaData.getInt("_base_sqliteDBVersion",1);
				String svnVersion = appInfo.metaData.getString("_base_svnVersion","1");
				boolean hasUser = appInfo.metaData.getBoolean("_base_hasUser",false);
				appconfig.setHasUser(hasUser);
				appconfig.setSqliteVersion(sqliteDbVersion);
				appconfig.setSvnVersion(svnVersion);
				int netTimeOut = appInfo.metaData.getInt("_base_netTimeOut", 0);
				// 0 means absent, so the default of 3000 is kept.
				if(netTimeOut!=0){
					appconfig.setNetTimeOut(netTimeOut);
				}
				String sqliteDbName = appInfo.metaData.getString("_base_sqliteDBName", "");
				if(StringUtil.isNotBlank(sqliteDbName)){
					appconfig.setSqliteDbName(sqliteDbName);
				}
				String scanPackage = appInfo.metaData.getString("_base_scan_Package", "");
				if(StringUtil.isNotBlank(scanPackage)){
					appconfig.setScanPackage(scanPackage);
				}
				
				int debugSignHash = appInfo.metaData.getInt("_base_debugKeySignHash", 0);
				if(debugSignHash!=0){
					appconfig.setDebugSignHeyHash(debugSignHash);
				}
				int logLevel = appInfo.metaData.getInt("_base_logLevel", 0);
				// The default 0 passes this check; negative values leave the field at 0.
				if(logLevel>=0){
					appconfig.setLogLevel(logLevel);
				}
				//umeng channel packaged when package
				String channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
				appconfig.setChannel(channel);
				String appName = appInfo.metaData.getString("_app_name", "kdtk_ky");
				appconfig.setAppName(appName);

			}
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			int versionCode = info.versionCode;
			appconfig.setAppversion(versionCode);
			appconfig.setSignHeyHash(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode());
			// Same certificate hash code as text with "2" appended, for example hash 123 gives
			// "1232".
			appconfig.setSignKeyMd5(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode()+"2");
			// Runs after setScanPackage so the manifest package takes part in the scan.
			scanPackage(appconfig);
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
			// Rethrows wrapped, so callers of init(Context) and MrApplication see the failure.
			throw new Exception(e);
		} 		
		return appconfig;
	}
	
	/**
	 * 扫描包路径，获取当前存在于内存中的 所有实体类
	 * @throws Throwable 
	 */
	private void scanPackage(AppConfig appconfig) throws Throwable{
		// Lists every class name in the installed APK's dex file.
		String path = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
		 DexFile dex = new DexFile(path);
		 Enumeration<String> entries = dex.entries();
		 while(entries.hasMoreElements()){
			 String entry = entries.nextElement();
			 // Class names starting with "android" are skipped before any loading.
			 if(entry.startsWith("android")){
				 continue;
			 }
			 // Only classes under the app package, the configured scan package or the framework
			 // package are loaded.
			 if(entry.startsWith(context.getPackageName())||entry.startsWith(appconfig.getScanPackage())||entry.startsWith("com.example.androidbase.")){
				 // Class.forName initializes the class, running its static initializers; a load
				 // failure ends the scan and propagates out of initAppConfig.
				 Class<?> entryClass = Class.forName(entry);
				 if(entryClass!=null){
					 TableEntity tableEntity = entryClass.getAnnotation(TableEntity.class);
					 // Checks run in a fixed order: TableEntity annotation, IRPCService,
					 // IHttpCacheHandler, then SingleBean, so a class that matches several lands
					 // only in the first list.
					 if(tableEntity!=null){
						 appconfig.addTableEntity((Class<? extends ITableEntity>) entryClass);
						 continue;
					 }
					 
					if(IRPCService.class.isAssignableFrom(entryClass)) {
						if(!entryClass.isInterface()){
							appconfig.addRpcService((Class<? extends IRPCService>) entryClass);
						}
						continue;
					 }
					 if(IHttpCacheHandler.class.isAssignableFrom(entryClass)){
						 if(!entryClass.isInterface()){
							 appconfig.addHttpCacheHandler((Class<? extends IHttpCacheHandler>) entryClass);	
						 }						 
						 continue;
					 }
					 SingleBean singleBean = entryClass.getAnnotation(SingleBean.class);
					 if(singleBean!=null){
						 appconfig.addSingleBean(entryClass);	
					 }

				 }
			 }
		 }
	}
	
	/**
	 * 用户信息初始化
	 */
	protected void initUserInfo(){
		AppConfig appconfig = BeanManager.getBean(AppConfig.class);
		if(appconfig.isHasUser()){
			SharedPreferenceUtil sharedPreferenceService = BeanManager.getBean(SharedPreferenceUtil.class);
			String lastUserId = sharedPreferenceService.getVal("lastUserId");
			if(StringUtil.isNotBlank(lastUserId)){
				// The stored record key is built from the last user id, for example id "42" reads
				// "userInfo_42".
				String userInfoStr = sharedPreferenceService.getVal("userInfo_"+lastUserId);
				if(StringUtil.isNotBlank(userInfoStr)){
					UserInfo userInfo = SerializableTool.deserialize(userInfoStr, UserInfo.class);
					try {
						BeanManager.setBean(userInfo);
					} catch (Exception e) {
						Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
					}
				}
			}
		}		
	}
	
	public static AppConfig getAppConfig(){
		return BeanManager.getBean(AppConfig.class);
	}
	public static <T> T getBean(Class clazz){
		return (T) BeanManager.getBean(clazz);
	}
	
	public static <T> T getSignleBean(Class clazz){
		return (T)BeanManager.getBean(clazz);
	}
	
	public static <T> T getRPCService(Class clazz){
		return (T)BeanManager.getBean(clazz);
	}
	
	public static <T> T getRPCEngiine(){
		return (T)BeanManager.getBean(RPCEngine.class);
	}
	public static LocalDbManager getLocalDbManager(){
		return BeanManager.getBean(LocalDbManager.class);
	}
	public static SharedPreferenceUtil getSharedPreferenceService(){
		return BeanManager.getBean(SharedPreferenceUtil.class);
	}
	/**
	 * 获取系统初始化的上下文
	 */
	public static Context getBaseContext(){
		// Needs newInstances to have run; otherwise baseMain is null and this throws
		// NullPointerException.
		return baseMain.context;
	}
	


	
}
