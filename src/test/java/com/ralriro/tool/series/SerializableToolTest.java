/*
 * Pins SerializableTool's JSON wire format on one exam-item DTO and reads it back. It then checks
 * reading an untyped reply into a Map and reading a typed list through a Gson TypeToken.
 */
package com.ralriro.tool.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserExamItemDTO;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SerializableToolTest {

	@Test
	public void writesAndReadsWireFormat() {
		// 交卷数据：键按名排序，null不输出，Date为毫秒，Map<Long,..>的键不加引号
		UserExamItemDTO dto = new UserExamItemDTO();
		dto.setExamPaperId(12L);
		dto.setExamStart(new Date(1700000000000L));
		dto.setUserAnswerMap(Collections.singletonMap(101L, Arrays.asList("0")));
		String json = SerializableTool.serialize(dto);
		// channelMap shows as {} although it was never set, so the DTO starts with an empty map
		// rather than null.
		assertEquals("{\"channelMap\":{},\"examPaperId\":12,\"examStart\":1700000000000,\"userAnswerMap\":{101:[\"0\"]}}", json);

		UserExamItemDTO back = SerializableTool.deserialize(json, UserExamItemDTO.class);
		assertEquals(Long.valueOf(12), back.getExamPaperId());
		assertEquals(1700000000000L, back.getExamStart().getTime());
		assertEquals(Arrays.asList("0"), back.getUserAnswerMap().get(101L));

		// 服务器回包：errorCode 读成 Integer；按 Type 解析列表，isAnyMouse 对应 anyMouse
		Map<?, ?> reply = SerializableTool.deserialize("{\"errorCode\":5,\"msg\":\"x\",\"success\":false}", Map.class);
		// The number 5 must come back as an Integer for this cast and comparison; a Long or Double
		// would fail.
		assertEquals(Integer.valueOf(5), (Integer) reply.get("errorCode"));
		List<LoginDTO> logins = SerializableTool.deserializeList("[{\"anyMouse\":true,\"cid\":2,\"userId\":7}]",
				new TypeToken<List<LoginDTO>>() {}.getType());
		assertTrue(logins.get(0).isAnyMouse());
		assertEquals(Long.valueOf(2), logins.get(0).getCid());
	}
}
