/*
 * Client calls for user orders, payments and purchases. Each method builds its request as a string
 * map, an object map or a DTO and passes it, with an endpoint path, to the inherited engine.
 * Overloads taking BaseNetCallBack go through callPRC, and those taking INetDataHandler go through
 * callPRCWithHandler. Eight static paths start as bare names and are prefixed with serviceName by
 * initOther, while DETAIL and BUYCR are full paths that initOther leaves untouched. All instances
 * share these static fields.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserOrderParam;
import com.yt.ytdeep.client.dto.CourseVipPriceDTO;
import com.yt.ytdeep.client.dto.CrOrderDescription;
import com.yt.ytdeep.client.dto.UserOrderDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrderService extends BaseRPCService<UserOrderDTO, UserOrderParam> {

	public static String INTERFACE_BALANCE = "balance.do";

	public static String INTERFACE_CHARGEURL = "getchargeurl.do";

	public static String INTERFACE_BUYVIP = "buyvip.do";
	
	public static String INTERFACE_ISBUY="isbuy.do";

	public static String INTERFACE_BUYPAPER = "buypaper.do";
	
	public static String INTERFACE_CREATE="create.do";
	
	public static String INTERFACE_PAY="pay.do";
	
	public static String INTERFACE_LIST="list.do";
	
	/**
	 * This is already a full path, so detail uses it as is whether or not initOther has run.
	 */
	public static String DETAIL = "/userorderservice/detail.do";
	
	public static String BUYCR ="/userorderservice/buycr.do";
	

	@Override
	public void initOther(RPCEngine engine){
		// These fields are static and set on every initOther call from the relative names, for
		// example serviceName+"balance.do" however many calls.
		INTERFACE_BALANCE=serviceName+"balance.do";

		INTERFACE_CHARGEURL=serviceName+"getchargeurl.do";

		INTERFACE_BUYVIP=serviceName+"buyvip.do";
		
		INTERFACE_ISBUY=serviceName+"isbuy.do";

		INTERFACE_BUYPAPER=serviceName+"buypaper.do";
		
		INTERFACE_CREATE=serviceName+"create.do";
		
		// For example, a serviceName of "/svc/" gives "/svc/pay.do"; pay reads the field at call
		// time, so it sees the value set last.
		INTERFACE_PAY=serviceName+"pay.do";
		
		INTERFACE_LIST=serviceName+"list.do";
		
	}
	
	public UserOrderService() {
		super();
	}

	public UserOrderService(RPCEngine engine) {
		super(engine);
	}

	/**
	 * 余额
	 * 
	 * @param result
	 */
	public void balance(BaseNetCallBack<BaseType> result) {
		// No parameters are passed here; the request argument is null.
		engine.callPRC(INTERFACE_BALANCE, null, false, null, result);
	}
	
	/**
	 * 余额
	 * 
	 * @param result
	 */
	public void balance(INetDataHandler<BaseType> result) {
		engine.callPRCWithHandler(INTERFACE_BALANCE, false, null, result);
	}

	/**
	 * 购买会员
	 * 
	 * @param vipPriceId
	 * @param result
	 */
	public void buyVip(Long vipPriceId, BaseNetCallBack<BaseType> result) {
		Map<String, String> param = new HashMap<String, String>();
		// The id is sent as decimal text under "id", so a null vipPriceId becomes "null".
		param.put("id", vipPriceId + "");
		engine.callPRC(INTERFACE_BUYVIP, param, false, null, result);
	}
	/**
	 * 购买会员
	 * 
	 * @param vipPriceId
	 * @param result
	 */
	public void buyVip(Long vipPriceId, INetDataHandler<BaseType> result) {
		// Unlike the callback overload, this one sends the id inside a CourseVipPriceDTO rather
		// than in a string map.
		CourseVipPriceDTO param = new CourseVipPriceDTO();
		param.setId(vipPriceId);
		engine.callPRCWithHandler(INTERFACE_BUYVIP, false, param, result);
	}
	/**试卷是否购买
	 * @param paperId
	 * @param result
	 */
	public void isBuy(Long paperId, BaseNetCallBack<BaseType> result) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", paperId+"");
		// The type is always the text "1" here; only the id varies between calls.
		param.put("type","1");
		engine.callPRC(INTERFACE_ISBUY, param, false, null, result);
	}
	/**
	 * 购买试卷
	 * 
	 * @param paperId
	 * @param result
	 */
	public void buyPaper(String paperId, BaseNetCallBack<BaseType> result) {
		Map<String, String> param = new HashMap<String, String>();
		// The paper id is already a String and goes in unchanged, including null.
		param.put("id", paperId);
		engine.callPRC(INTERFACE_BUYPAPER, param, false, null, result);
	}

	/**
	 * 充值
	 * 
	 * @param amount
	 * @param result
	 */
	public void getchargeurl(Long amount, BaseNetCallBack<BaseType> result) {
		Map<String, String> param = new HashMap<String, String>();
		// The amount is sent as decimal text; for example, 100L gives "100".
		param.put("amount", amount + "");
		engine.callPRC(INTERFACE_CHARGEURL, param, false, null, result);
	}
	
	/**
	 * 充值
	 * 
	 * @param amount
	 * @param result
	 */
	public void getchargeurl(Long amount, INetDataHandler<BaseType> result) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("amount", amount + "");
		engine.callPRCWithHandler(INTERFACE_CHARGEURL, false, param, result);
	}

	/**
	 * 创建普通商品订单
	 * 
	 * @param goodsId
	 * @param buyNum
	 * @param realName
	 * @param mobile
	 * @param address
	 * @param postCode
	 * @param result
	 */
	public void create(long goodsId,long buyNum,String realName,String mobile,String address,String postCode,INetDataHandler<UserOrderDTO> result){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("goodsId", goodsId);
		params.put("buyNum", buyNum);
		params.put("realName", realName);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("postCode", postCode);
		// This call passes an extra null before the handler, unlike the four-argument form used by
		// pay and list.
		engine.callPRCWithHandler(INTERFACE_CREATE, false, params, null, result);
	}
	
	/**
	 * 订单支付
	 * @param orderId
	 * @param remark
	 * @param result
	 */
	public void pay(Long orderId,String remark,INetDataHandler<BaseType> result){
		Map<String,Object> params=new HashMap<String, Object>();
		// orderId and remark keep their own types in the object map, and a null remark is stored
		// as a null value.
		params.put("orderId", orderId);
		params.put("remark", remark);
		engine.callPRCWithHandler(INTERFACE_PAY, false, params, result);
	}
	
	/**
	 * 订单列表
	 * @param currentPage
	 * @param pageSize
	 * @param result
	 */
	public void list(int currentPage,int pageSize,INetDataHandler<List<UserOrderDTO>> result){
		Map<String,Object> params=new HashMap<String, Object>();
		// The page index goes under currentPage, whereas UserMistakeService uses pageNo for the
		// same purpose.
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		engine.callPRCWithHandler(INTERFACE_LIST, false, params, result);
	}
	
	
	/**
	 * 订单详情
	 * @param type
	 * @param id
	 * @param result
	 */
	public void detail(int type,long id,INetDataHandler<CrOrderDescription> result){
		Map<String,Object> params=new HashMap<String, Object>();
		// type and id are boxed to Integer and Long when they are put into the map.
		params.put("type", type);
		params.put("id", id);
		engine.callPRCWithHandler(DETAIL, false, params, result);
	}
	
	
	
	/**
	 * Uses the fixed BUYCR path, with id boxed to Long under the key "id".
	 */
	public void buycr(long id,INetDataHandler<BaseType> result){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("id", id);
		engine.callPRCWithHandler(BUYCR, false, params, result);
	}
	
}
