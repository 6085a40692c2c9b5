package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.AppConfig;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserParam;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserDTO;

import java.util.HashMap;

/**
 * Account calls for registration, login, password and profile changes, and user queries.
 */
public class UserService extends BaseRPCService<UserDTO, UserParam> {

	/**
	 * INTERFACE接口调用URL
	 * 
	 */
	public static String INTERFACE_REG = "reg.do";

	public static String INTERFACE_LOGIN = "login.do";

	public static String INTERFACE_LOGIN_OUT = "logout.do";

	public static String INTERFACE_CHANGEPWD = "changepwd.do";

	public static String INTERFACE_RESETPWD = "resetpwd.do";

	public static String INTERFACE_UPDATE = "update.do";

	public static String INTERFACE_UPDATE_NAME = "updatename.do";

	public static String INTERFACE_QUERY = "querybyid.do";
	
	
	/**
	 * 我的书籍
	 */
	public static String MY_ITEMS = "/userservice/myitems.do";

	@Override
	public void initOther(RPCEngine engine) {
		// Static fields: each initOther call sets serviceName before the relative name, so the
		// prefix stays single if this runs more than once.
		INTERFACE_REG = serviceName+ "reg.do";
		INTERFACE_LOGIN = serviceName+ "login.do";
		INTERFACE_LOGIN_OUT = serviceName+ "logout.do";
		INTERFACE_CHANGEPWD = serviceName+ "changepwd.do"; 
		INTERFACE_RESETPWD = serviceName+ "resetpwd.do";
		INTERFACE_UPDATE = serviceName+ "update.do";
		INTERFACE_UPDATE_NAME = serviceName+ "updatename.do"; 
		INTERFACE_QUERY = serviceName+ "querybyid.do";
	}

	
	public UserService() {
		super();
	}

	public UserService(RPCEngine engine) {
		super(engine);
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            手机号
	 * @param uuid
	 *            硬件唯一标示
	 * @param yzmCode
	 *            验证码
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param pwd
	 *            密码
	 * @param result
	 */
	public void reg(String mobile, String uuid, String yzmCode, Double lat,
			Double lon, String pwd, BaseNetCallBack<BaseType> result) {

		UserDTO userDTO = new UserDTO();
		userDTO.setMobile(mobile);
		userDTO.setUuid(uuid);
		userDTO.setValidCode(yzmCode);
		userDTO.setPwd(pwd);
		userDTO.setLat(lat);
		// Reads the channel from the shared AppConfig bean; if that bean is not registered, the
		// next line will throw.
		AppConfig appConfig = BeanManager.getBean(AppConfig.class);
		userDTO.setChannel(appConfig.getChannel());
		userDTO.setLon(lon);
		engine.callPRC(INTERFACE_REG, userDTO, false, null, result);
	}

	/**
	 * sessionId登录
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param result
	 */
	public void login(String sessionId, Double lat, Double lon,
			BaseNetCallBack<LoginDTO> result) {

		UserDTO userDTO = new UserDTO();
		userDTO.setSessionId(sessionId);
		userDTO.setLat(lat);
		userDTO.setLon(lon);
		/**
		 * sessionId登录
		 */
		userDTO.setLoginType(UserDTO.USER_LOGINTYPE_SESSIONID);
		engine.callPRC(INTERFACE_LOGIN, userDTO, false, null, result);

	}

	/**
	 * 手机号登录
	 * 
	 * @param mobile
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param result
	 */
	public void login(String mobile, String pwd, Double lat, Double lon,
			BaseNetCallBack<LoginDTO> result) {

		UserDTO userDTO = new UserDTO();
		userDTO.setMobile(mobile);
		userDTO.setPwd(pwd);
		userDTO.setLat(lat);
		userDTO.setLon(lon);
		/**
		 * mobile登录
		 */
		userDTO.setLoginType(UserDTO.USER_LOGINTYPE_MOBILE);
		engine.callPRC(INTERFACE_LOGIN, userDTO, false, null, result);
	}

	/**
	 * 修改密码
	 * 
	 * @param oPwd
	 *            旧密码
	 * @param nPwd
	 *            新密码
	 * @param result
	 */
	public void changepwd(String oPwd, String nPwd,
			BaseNetCallBack<BaseType> result) {

		UserDTO userDTO = new UserDTO();
		// The old password travels in pwd and the new one in npwd; resetpwd below puts the new
		// password in pwd instead.
		userDTO.setPwd(oPwd);
		userDTO.setNpwd(nPwd);
		engine.callPRC(INTERFACE_CHANGEPWD, userDTO, false, null, result);
	}
	
	
	/**
	 * 修改密码
	 * 
	 * @param oPwd
	 *            旧密码
	 * @param nPwd
	 *            新密码
	 * @param result
	 */
	public void changepwd(String oPwd, String nPwd,
			INetDataHandler<BaseType> result) {

		UserDTO userDTO = new UserDTO();
		userDTO.setPwd(oPwd);
		userDTO.setNpwd(nPwd);
		// Like create, this uses the overload with an extra null argument.
		engine.callPRCWithHandler(INTERFACE_CHANGEPWD, false, userDTO,null, result);
	}

	/**
	 * 修改个人信息
	 * 
	 * @param sex
	 *            性别
	 * @param photo
	 *            头像地址
	 * @param result
	 */
	public void update(Integer sex, String photo,
			BaseNetCallBack<BaseType> result) {
		UserDTO userDTO = new UserDTO();
		userDTO.setSex(sex);
		// The photo address is stored as smallPhoto.
		userDTO.setSmallPhoto(photo);
		engine.callPRC(INTERFACE_UPDATE, userDTO, false, null, result);
	}

	
	/**
	 * 修改个人信息
	 * 
	 * @param sex
	 *            性别
	 * @param photo
	 *            头像地址
	 * @param result
	 */
	public void update(Integer sex, String photo,
			INetDataHandler<BaseType> result) {
		UserDTO userDTO = new UserDTO();
		userDTO.setSex(sex);
		userDTO.setSmallPhoto(photo);
		engine.callPRCWithHandler(INTERFACE_UPDATE, false, userDTO,null, result);
	}
	
	/**
	 * 修改用户名称
	 * 
	 * @param name
	 *            用户名称
	 * @param result
	 */
	public void updatename(String name, BaseNetCallBack<BaseType> result) {
		UserDTO userDTO = new UserDTO();
		userDTO.setName(name);
		engine.callPRC(INTERFACE_UPDATE_NAME, userDTO, false, null, result);
	}

	
	/**
	 * 修改用户名称
	 * 
	 * @param name
	 *            用户名称
	 * @param result
	 */
	public void updatename(String name, INetDataHandler<BaseType> result) {
		UserDTO userDTO = new UserDTO();
		userDTO.setName(name);
		engine.callPRCWithHandler(INTERFACE_UPDATE_NAME,false, userDTO,null, result);
	}
	
	
	/**
	 * Resets a password using the verification code; the new password goes in pwd and no old
	 * password is sent.
	 */
	public void resetpwd(String mobile, String uuid, String yzmCode, String npwd,
			BaseNetCallBack<BaseType> result) {
		UserDTO userDTO = new UserDTO();
		userDTO.setMobile(mobile);
		userDTO.setUuid(uuid);
		userDTO.setValidCode(yzmCode);
		userDTO.setPwd(npwd);
		engine.callPRC(INTERFACE_RESETPWD, userDTO, false, null, result);
	}

	/**
	 * 退出登录
	 * @param result
	 */
	public void loginOut(BaseNetCallBack<LoginDTO> result){
		// The result is typed as LoginDTO even though no parameters are sent.
		engine.callPRC(INTERFACE_LOGIN_OUT, null, false, null, result);
	}
	/**
	 * 查询用户信息
	 * @param uid
	 * @param handler
	 */
	public void queryUserInfo(Long uid,INetDataHandler<UserDTO> handler){
		HashMap<String, String> param = new HashMap<String, String>();
		// A null uid becomes the text "null".
		param.put("uid",  uid + "");
		engine.callPRCWithHandler(INTERFACE_QUERY, false, param,handler);
	}

	public void myItems(INetDataHandler<BaseType> result) {
		engine.callPRCWithHandler(MY_ITEMS, false, null,result);
	}
	
	
	
	/**
	 * Looks up the shared UserInfo bean; it makes no network call.
	 */
	public static UserInfo getUesrInfo(){
		return BeanManager.getBean(UserInfo.class);
	}

}
