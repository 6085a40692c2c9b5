/*
 * These tests run the service beans that BeanManager hands out after AppTest restarts the
 * framework, against the backend started for each test. Each call gets a BaseNetCallBack wrapping
 * an AppTest.Result. Its await() pumps the main looper until bizSuccess fills data or bizFail
 * fills failed. Outcomes are checked both in the returned DTOs and in rows of the backend's store.
 * One test also ages the local HTTP cache entries in LocalDbManager to force a second request.
 */
package com.valrevio.kdtk.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.httpcache.CacheEntity;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.b.ExamAnswerParam;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.ExamAnswerDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.AppTest;

/**
 * The app's service layer, as AndroidBase.init creates it, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest extends AppTest {

	private UserService users;

	@Before
	public void services() {
		// JUnit 4 runs the base class's @Before first, so the bean comes from the freshly started
		// framework and not from an earlier test's.
		users = BeanManager.getBean(UserService.class);
	}

	/** the guest login, keeping the session as the guide screen's callback does */
	private LoginDTO guestLogin() throws Exception {
		// Calling login with three nulls asks for a guest login.
		Result<LoginDTO> login = new Result<LoginDTO>();
		users.login(null, null, null, new BaseNetCallBack<LoginDTO>(login, LoginDTO.class));
		// If the login failed, data is null and the lines below throw.
		LoginDTO dto = login.await().data;
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		// Copying the user and session ids into UserInfo is what lets later calls carry the
		// session.
		userInfo.setUserId(dto.getUserId());
		userInfo.setSessionId(dto.getSessionId());
		return dto;
	}

	@Test
	public void aGuestLoginGivesASessionThatTheNextCallCarries() throws Exception {
		// with no session yet (a fresh install) the session-bound call is refused
		BeanManager.getBean(UserInfo.class).setSessionId(null);
		Result<List<CourseDTO>> refused = new Result<List<CourseDTO>>();
		BeanManager.getBean(CourseService.class).pcids(new BaseNetCallBack<List<CourseDTO>>(refused, new TypeToken<List<CourseDTO>>() {}.getType()));
		// pcids needs a session; without one the reply fails with error code 5.
		assertEquals(5, refused.await().failed.getErrorCode());

		LoginDTO guest = guestLogin();
		assertTrue(guest.isAnyMouse());
		assertNotNull(guest.getSessionId());
		// The backend keys the session row by its id and binds it to the guest user and to this
		// phone's UUID, which it stores as pid.
		JSONObject session = server.store().first("session", s -> guest.getSessionId().equals(s.getString("sessionId")));
		assertEquals(guest.getUserId(), session.getLong("userId"));
		assertEquals(BeanManager.getBean(UserInfo.class).getPhoneUUId(), session.getString("pid"));

		Result<List<CourseDTO>> mine = new Result<List<CourseDTO>>();
		BeanManager.getBean(CourseService.class).pcids(new BaseNetCallBack<List<CourseDTO>>(mine, new TypeToken<List<CourseDTO>>() {}.getType()));
		// With the session now set, the same call succeeds and lists the guest's course first.
		assertEquals(guest.getCid(), mine.await().data.get(0).getId());
	}

	@Test
	public void aMobileLoginChecksThePassword() throws Exception {
		Result<LoginDTO> wrong = new Result<LoginDTO>();
		users.login("13800000000", "654321", null, null, new BaseNetCallBack<LoginDTO>(wrong, LoginDTO.class));
		assertEquals("密码错误", wrong.await().failed.getMsg());
		// bizFail sets only failed, so data keeps its initial null.
		assertNull(wrong.data);

		Result<LoginDTO> right = new Result<LoginDTO>();
		users.login("13800000000", "123456", null, null, new BaseNetCallBack<LoginDTO>(right, LoginDTO.class));
		LoginDTO dto = right.await().data;
		// User 1 is the seeded account behind this number and password.
		assertEquals(Long.valueOf(1), dto.getUserId());
		assertEquals("小明", dto.getName());
		assertFalse(dto.isAnyMouse());
	}

	@Test
	public void aGenericAddThenQueryReturnsWhatWasAdded() throws Exception {
		ExamAnswerDTO answer = new ExamAnswerDTO();
		answer.setItemId(999L);
		answer.setOrder(1L);
		answer.setDescription("选项B");
		ExamAnswerService answers = BeanManager.getBean(ExamAnswerService.class);
		Result<Long> added = new Result<Long>();
		answers.save(answer, new BaseNetCallBack<Long>(added, Long.class));
		// save replies with the id of the new row.
		Long id = added.await().data;
		assertEquals("选项B", server.store().get("examanswer", id).getString("description"));

		Result<List<ExamAnswerDTO>> found = new Result<List<ExamAnswerDTO>>();
		// An empty param asks for every answer. The fresh store holds none, so exactly the saved
		// row comes back.
		answers.query(new ExamAnswerParam(), new BaseNetCallBack<List<ExamAnswerDTO>>(found, new TypeToken<List<ExamAnswerDTO>>() {}.getType()));
		List<ExamAnswerDTO> list = found.await().data;
		assertEquals(1, list.size());
		assertEquals(id, list.get(0).getId());
		assertEquals(Long.valueOf(999), list.get(0).getItemId());
		assertEquals("选项B", list.get(0).getDescription());
	}

	@Test
	public void aCachedQueryIsAskedAgainOnceItsCacheHasExpired() throws Exception {
		ExamAnswerService answers = BeanManager.getBean(ExamAnswerService.class);
		Result<List<ExamAnswerDTO>> first = new Result<List<ExamAnswerDTO>>();
		answers.query(new ExamAnswerParam(), new BaseNetCallBack<List<ExamAnswerDTO>>(first, new TypeToken<List<ExamAnswerDTO>>() {}.getType()));
		// This first, empty reply is what gets cached locally.
		assertEquals(0, first.await().data.size());
		JSONObject added = new JSONObject();
		added.put("itemId", 999L);
		// The row is written straight to the store, so only a new request can see it.
		server.store().add("examanswer", added);

		// ten days on, the cached reply has expired
		LocalDbManager db = LocalDbManager.getInstance();
		for (Object cached : db.querySingleTable(new AndroidQuery(), CacheEntity.class)) {
			((CacheEntity) cached).setInValidTime(System.currentTimeMillis() - 1);
			db.saveOrUpdate((CacheEntity) cached);
		}
		Result<List<ExamAnswerDTO>> again = new Result<List<ExamAnswerDTO>>();
		answers.query(new ExamAnswerParam(), new BaseNetCallBack<List<ExamAnswerDTO>>(again, new TypeToken<List<ExamAnswerDTO>>() {}.getType()));
		// Getting one row back means the request reached the backend again.
		assertEquals(1, again.await().data.size());
	}
}
