// Stand-in for the app's backend server, which can't be had: the exercise engine and charts (ref/server.md 3.3 items 3 and 8).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Papers (exampaper; a generated one keeps genCondition {excerType, channelId | itemIdstr}), the caller's
 * submitted exercises (userexcercise: examPaperId, excerType, title, examItemIds, userAnswers, exerciseResultList,
 * score, totalScore, rightCount, submitTime, submitMs, idSign), the mistakes a submit keeps (Study.MISTAKE),
 * answer cards of printed papers and the charts.
 */
public class Exercises {

	public static final String EXERCISE = "userexcercise";

	private final Store store;
	private final StubServer server;

	Exercises(StubServer s) {
		this.store = s.store();
		this.server = s;
		s.route("/exampaperservice/getpaper.do", this::getpaper);
		s.route("/exampaperservice/regetpaper.do", this::regetpaper);
		s.route("/exampaperservice/submitexam2.do", this::submit);
		s.route("/exampaperservice/truelist.do", r -> Reply.data(papers(Store.lng(r.user().get("cid")), Consts.EXAMPAPER_PAPERTYPE_REALLY)));
		s.route("/exampaperservice/simlist.do", r -> Reply.data(papers(r.num("courseId"), Consts.EXAMPAPER_PAPERTYPE_SIMULATION)));
		s.route("/exampaperservice/examcard.do", this::examcard);
		s.route("/exampaperservice/paperpdfurl.do", this::pdfurl);
		s.route("/userexcerciseservice/list.do", r -> Reply.data(r.page(exercises(r.user(), false))));
		s.route("/userexcerciseservice/examlist.do", r -> Reply.data(exercises(r.user(), true)));
		s.route("/userexcerciseservice/getpaperanduseranswer.do", this::paperAndAnswer);
		s.route("/chartsservice/totalrighttop.do", r -> Reply.data(chart(0)));
		s.route("/chartsservice/todaytop.do", r -> Reply.data(chart(1)));
		s.route("/chartsservice/continuetop.do", r -> Reply.data(chart(2)));
	}

	// ---- papers

	/** the exercise type a stored paper is done as */
	static Integer excerTypeOf(JSONObject paper) {
		if (paper.get("excerType") != null) {
			return paper.getInteger("excerType");
		}
		Integer type = paper.getInteger("paperType");
		return Consts.EXAMPAPER_PAPERTYPE_SIMULATION.equals(type) ? Consts.USEREXCERCISE_EXCERTYPE_SIMULATION
				: Consts.USEREXCERCISE_EXCERTYPE_REALLY;
	}

	static JSONObject asExercise(JSONObject paper) {
		JSONObject o = paper.clone();
		o.put("excerType", excerTypeOf(paper));
		return o;
	}

	/** Papers of a course and type, newest first, with the type they are done as */
	private List<JSONObject> papers(Long courseId, Integer paperType) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : store.find(Content.EXAMPAPER, p -> Store.same(p.get("courseId"), courseId)
				&& Store.same(p.get("paperType"), paperType) && p.get("genCondition") == null)) {
			out.add(asExercise(p));
		}
		out.sort(Store.BY_ID.reversed());
		return out;
	}

	/** An existing paper (examPaperId), one of the given items (itemIdstr), or one built from a channel */
	private Reply getpaper(Req r) {
		JSONObject u = r.user();
		Integer excerType = r.integer("excerType");
		Long paperId = r.num("examPaperId");
		if (paperId != null && paperId > 0) {
			JSONObject p = store.get(Content.EXAMPAPER, paperId);
			if (p == null) {
				return Reply.fail("试卷不存在");
			}
			JSONObject o = asExercise(p);
			if (excerType != null) {
				o.put("excerType", excerType);
			}
			return Reply.data(o);
		}
		JSONObject cond = new JSONObject();
		cond.put("excerType", excerType);
		if (r.str("itemIdstr") != null) {
			cond.put("itemIdstr", r.str("itemIdstr"));
		} else {
			cond.put("channelId", r.num("channelId"));
		}
		JSONObject paper = generate(u, cond);
		return paper == null ? Reply.fail("本章无习题") : Reply.data(paper);
	}

	/** A new paper from the exercise's stored condition */
	private Reply regetpaper(Req r) {
		JSONObject u = r.user();
		JSONObject ex = store.get(EXERCISE, r.num("exerciseId"));
		if (ex == null || !Store.same(ex.get("userId"), u.get("id"))) {
			return Reply.fail("练习不存在");
		}
		JSONObject old = store.get(Content.EXAMPAPER, Store.lng(ex.get("examPaperId")));
		if (old == null || old.getJSONObject("genCondition") == null) {
			return Reply.fail("该练习不能重新出题");
		}
		JSONObject paper = generate(u, old.getJSONObject("genCondition"));
		return paper == null ? Reply.fail("出题失败") : Reply.data(paper);
	}

	/**
	 * Builds and stores a paper: the given items, or N items of the channel and its descendants (N = the
	 * user's count for the type; MISTAKE draws from the user's mistakes), items not done yet first
	 */
	private JSONObject generate(JSONObject u, JSONObject cond) {
		Integer excerType = cond.getInteger("excerType");
		List<Long> ids = new ArrayList<Long>();
		String title;
		Long courseId = Store.lng(u.get("cid"));
		if (cond.getString("itemIdstr") != null) {
			for (String s : cond.getString("itemIdstr").split(",")) {
				Long id = Store.lng(s);
				if (id != null && store.get(Content.EXAMITEM, id) != null) {
					ids.add(id);
				}
			}
			title = "随手练习";
		} else {
			Long channelId = Store.lng(cond.get("channelId"));
			JSONObject ch = store.get(Content.CHANNEL, channelId);
			if (ch == null) {
				return null;
			}
			courseId = Store.lng(ch.get("courseId"));
			Set<Long> chans = descendants(channelId);
			Set<Long> done = doneItems(u);
			List<Long> fresh = new ArrayList<Long>(), old = new ArrayList<Long>();
			List<JSONObject> items;
			if (Consts.USEREXCERCISE_EXCERTYPE_MISTAKE.equals(excerType)) {
				items = new ArrayList<JSONObject>();
				for (JSONObject m : store.find(Study.MISTAKE, m -> Store.same(m.get("userId"), u.get("id")))) {
					JSONObject item = store.get(Content.EXAMITEM, Store.lng(m.get("itemId")));
					if (item != null) {
						items.add(item);
					}
				}
			} else {
				items = store.list(Content.EXAMITEM);
			}
			items.sort(Store.BY_ID);
			for (JSONObject item : items) {
				if (chans.contains(Store.lng(item.get("channelId")))) {
					Long id = Store.lng(item.get("id"));
					(done.contains(id) ? old : fresh).add(id);
				}
			}
			fresh.addAll(old);
			int n = Settings.itemNum(store, Store.lng(u.get("id")), excerType);
			ids.addAll(fresh.subList(0, Math.min(n, fresh.size())));
			title = ch.getString("name") + typeName(excerType);
		}
		if (ids.isEmpty()) {
			return null;
		}
		JSONObject p = new JSONObject();
		p.put("courseId", courseId);
		p.put("paperType", Consts.EXAMPAPER_PAPERTYPE_EXERCISE);
		p.put("excerType", excerType);
		p.put("status", 1);
		p.put("title", title);
		p.put("examItemIds", join(ids));
		List<String> signs = new ArrayList<String>();
		int score = 0;
		for (Long id : ids) {
			JSONObject item = store.get(Content.EXAMITEM, id);
			signs.add(item.getString("idSign"));
			score += item.getIntValue("score");
		}
		p.put("examItemSigns", String.join(",", signs));
		p.put("score", score);
		p.put("idSign", sign());
		p.put("genCondition", cond);
		store.add(Content.EXAMPAPER, p);
		return p;
	}

	private static String typeName(Integer excerType) {
		if (Consts.USEREXCERCISE_EXCERTYPE_SMART.equals(excerType)) {
			return "智能练习";
		}
		if (Consts.USEREXCERCISE_EXCERTYPE_MISTAKE.equals(excerType)) {
			return "错题练习";
		}
		return "专项练习";
	}

	/** the channel and all below it */
	private Set<Long> descendants(Long channelId) {
		Set<Long> out = new HashSet<Long>();
		List<Long> todo = new ArrayList<Long>();
		todo.add(channelId);
		while (!todo.isEmpty()) {
			Long id = todo.remove(0);
			if (out.add(id)) {
				for (JSONObject c : store.find(Content.CHANNEL, c -> Store.same(c.get("pid"), id))) {
					todo.add(Store.lng(c.get("id")));
				}
			}
		}
		return out;
	}

	/** items the user answered in any submitted exercise */
	private Set<Long> doneItems(JSONObject u) {
		Set<Long> done = new HashSet<Long>();
		for (JSONObject ex : mine(u)) {
			JSONObject answers = ex.getJSONObject("userAnswers");
			if (answers != null) {
				for (String k : answers.keySet()) {
					done.add(Store.lng(k));
				}
			}
		}
		return done;
	}

	private List<JSONObject> mine(JSONObject u) {
		return store.find(EXERCISE, e -> Store.same(e.get("userId"), u.get("id")));
	}

	// ---- grading

	/** the item's options by order, as the client gets them */
	private static List<JSONObject> answerList(JSONObject item) {
		JSONArray a = item.getJSONArray("answerList");
		List<JSONObject> l = a == null ? new ArrayList<JSONObject>() : a.toJavaList(JSONObject.class);
		l.sort(Content.BY_ORDER);
		return l;
	}

	/** ExamItemDTO.rightAnswer: list indexes of right options, texts of subjective answers */
	static List<String> rightAnswer(JSONObject item) {
		List<String> right = new ArrayList<String>();
		List<JSONObject> l = answerList(item);
		for (int i = 0; i < l.size(); i++) {
			JSONObject a = l.get(i);
			if (!Consts.STATUS_NORMAL.equals(a.getInteger("status"))) {
				continue;
			}
			Integer type = a.getInteger("type");
			if ((Consts.EXAMANSWER_TYPE_COMM.equals(type) || Consts.EXAMANSWER_TYPE_ERROR.equals(type))
					&& Consts.EXAMANSWER_TRUEOPTION_RIGHT.equals(a.getInteger("trueOption"))) {
				right.add(String.valueOf(i));
			} else if (Consts.EXAMANSWER_TYPE_SUBJECTIVE.equals(type)) {
				right.add(a.getString("description"));
			}
		}
		return right;
	}

	/** ExamItemDTO.answerIsRight: choices and synthesis unordered, the rest position by position */
	static boolean answerIsRight(JSONObject item, List<String> user) {
		if (user == null || user.isEmpty()) {
			return false;
		}
		List<String> right = rightAnswer(item);
		if (right.size() != user.size()) {
			return false;
		}
		int type = item.getIntValue("answerType");
		if (type == Consts.EXAMITEM_ANSWERTYPE_SINGLE || type == Consts.EXAMITEM_ANSWERTYPE_MULTIPLE
				|| type == Consts.EXAMITEM_ANSWERTYPE_SYNTHESIS) {
			return user.containsAll(right);
		}
		for (int i = 0; i < right.size(); i++) {
			if (!right.get(i).equals(user.get(i))) {
				return false;
			}
		}
		return true;
	}

	/** Grades UserExamItemDTO, stores the exercise and the mistakes → FinishExerciseDTO */
	private Reply submit(Req r) {
		JSONObject u = r.user();
		JSONObject d = r.d();
		JSONObject paper = store.get(Content.EXAMPAPER, Store.lng(d.get("examPaperId")));
		if (paper == null) {
			return Reply.fail("试卷不存在");
		}
		JSONObject answers = d.getJSONObject("userAnswerMap");
		if (answers == null) {
			answers = new JSONObject();
		}
		List<Long> ids = ids(paper.getString("examItemIds"));
		List<Boolean> results = new ArrayList<Boolean>();
		Map<String, Object> userAnswers = new LinkedHashMap<String, Object>();
		int score = 0, totalScore = 0, rightCount = 0;
		for (Long id : ids) {
			JSONObject item = store.get(Content.EXAMITEM, id);
			JSONArray a = answers.getJSONArray(String.valueOf(id));
			List<String> user = new ArrayList<String>();
			if (a != null) {
				for (Object each : a) {
					user.add(each == null ? "" : String.valueOf(each));
				}
			}
			totalScore += item == null ? 0 : item.getIntValue("score");
			boolean answered = false;
			for (String each : user) {
				answered |= !each.trim().isEmpty();
			}
			if (item == null || !answered) {
				results.add(null);
				continue;
			}
			userAnswers.put(String.valueOf(id), user);
			boolean right = answerIsRight(item, user);
			results.add(right);
			keepMistake(u, item, right);
			if (right) {
				rightCount++;
				score += item.getIntValue("score");
			}
		}
		JSONObject ex = new JSONObject();
		ex.put("userId", u.get("id"));
		ex.put("examPaperId", paper.get("id"));
		ex.put("excerType", excerTypeOf(paper));
		ex.put("paperType", paper.get("paperType"));
		ex.put("title", paper.get("title"));
		ex.put("examItemIds", paper.get("examItemIds"));
		ex.put("examItemSigns", paper.get("examItemSigns"));
		ex.put("userAnswers", userAnswers);
		ex.put("exerciseResultList", results);
		ex.put("score", score);
		ex.put("totalScore", totalScore);
		ex.put("rightCount", rightCount);
		ex.put("examStart", d.get("examStart"));
		ex.put("examEnd", d.get("examEnd"));
		ex.put("crId", d.get("crId"));
		long now = System.currentTimeMillis();
		ex.put("submitMs", now);
		ex.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		ex.put("idSign", sign());
		store.add(EXERCISE, ex);
		return Reply.data(finish(ex));
	}

	/** a wrong item goes into the user's mistakes, a right one leaves them */
	private void keepMistake(JSONObject u, JSONObject item, boolean right) {
		JSONObject m = store.first(Study.MISTAKE, o -> Store.same(o.get("userId"), u.get("id")) && Store.same(o.get("itemId"), item.get("id")));
		if (right && m != null) {
			store.remove(Study.MISTAKE, Store.lng(m.get("id")));
		} else if (!right && m == null) {
			m = new JSONObject();
			m.put("userId", u.get("id"));
			m.put("itemId", item.get("id"));
			m.put("channelId", item.get("channelId"));
			store.add(Study.MISTAKE, m);
		}
	}

	/** FinishExerciseDTO of a stored exercise: result, history, rank among the paper's users, channel details */
	private JSONObject finish(JSONObject ex) {
		JSONObject f = new JSONObject();
		for (String k : new String[] { "examItemIds", "examItemSigns", "exerciseResultList", "score", "totalScore", "rightCount",
				"submitTime", "userAnswers", "paperType" }) {
			f.put(k, ex.get(k));
		}
		f.put("examTitle", ex.get("title"));
		f.put("exerciseId", ex.get("id"));
		f.put("exerciseIdSign", ex.get("idSign"));
		f.put("itemTotalCount", ids(ex.getString("examItemIds")).size());
		JSONObject paper = store.get(Content.EXAMPAPER, Store.lng(ex.get("examPaperId")));
		f.put("hasGenCondition", paper != null && paper.get("genCondition") != null);
		Object paperId = ex.get("examPaperId");
		List<JSONObject> all = store.find(EXERCISE, e -> Store.same(e.get("examPaperId"), paperId));
		all.sort(Store.BY_ID);
		List<Integer> history = new ArrayList<Integer>();
		Map<Object, Integer> best = new HashMap<Object, Integer>();
		int sum = 0;
		for (JSONObject e : all) {
			if (Store.same(e.get("userId"), ex.get("userId")) && Store.lng(e.get("id")) <= Store.lng(ex.get("id"))) {
				history.add(e.getIntValue("score"));
			}
			Object key = Store.lng(e.get("userId"));
			Integer b = best.get(key);
			best.put(key, b == null ? e.getIntValue("score") : Math.max(b, e.getIntValue("score")));
			sum += e.getIntValue("score");
		}
		int rank = 1;
		for (Map.Entry<Object, Integer> e : best.entrySet()) {
			if (!e.getKey().equals(Store.lng(ex.get("userId"))) && e.getValue() > ex.getIntValue("score")) {
				rank++;
			}
		}
		f.put("historyScore", history);
		f.put("personCounts", rank);
		f.put("totalCounts", best.size());
		f.put("avCounts", all.isEmpty() ? 0 : sum / all.size());
		f.put("channelDetails", channelDetails(ex));
		return f;
	}

	/** right/total per channel of the items, rolled up to the parent channels */
	private List<JSONObject> channelDetails(JSONObject ex) {
		Map<Long, JSONObject> out = new LinkedHashMap<Long, JSONObject>();
		List<Long> ids = ids(ex.getString("examItemIds"));
		JSONArray results = ex.getJSONArray("exerciseResultList");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject item = store.get(Content.EXAMITEM, ids.get(i));
			boolean right = results != null && i < results.size() && Boolean.TRUE.equals(results.getBoolean(i));
			for (JSONObject c = item == null ? null : store.get(Content.CHANNEL, Store.lng(item.get("channelId"))); c != null;
					c = store.get(Content.CHANNEL, Store.lng(c.get("pid")))) {
				Long cid = Store.lng(c.get("id"));
				JSONObject d = out.get(cid);
				if (d == null) {
					d = new JSONObject();
					d.put("channelId", cid);
					d.put("pid", c.get("pid"));
					d.put("channelName", c.get("name"));
					d.put("rightNum", 0);
					d.put("totalNum", 0);
					out.put(cid, d);
				}
				d.put("totalNum", d.getIntValue("totalNum") + 1);
				d.put("rightNum", d.getIntValue("rightNum") + (right ? 1 : 0));
			}
		}
		return new ArrayList<JSONObject>(out.values());
	}

	// ---- my exercises

	/** the caller's exercises, newest first: simulations (examlist) or the others (list) */
	private List<JSONObject> exercises(JSONObject u, boolean simulation) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : mine(u)) {
			if (Consts.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(e.getInteger("excerType")) == simulation) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "id", "examPaperId", "excerType", "title", "gmtCreate" }) {
					o.put(k, e.get(k));
				}
				out.add(o);
			}
		}
		out.sort(Store.BY_ID.reversed());
		return out;
	}

	private Reply paperAndAnswer(Req r) {
		JSONObject u = r.user();
		JSONObject ex = store.get(EXERCISE, r.num("id"));
		if (ex == null || !Store.same(ex.get("userId"), u.get("id"))) {
			return Reply.fail("练习不存在");
		}
		return Reply.data(finish(ex));
	}

	// ---- printed papers

	/**
	 * PaperExamCradDTO of an exam-card or exam-paper QR text (QrUtil rules: type at 0, paperId in base 36 at
	 * 6-16, 32 characters; a URL is reduced to the text after its first '='), or of a paperId
	 */
	private Reply examcard(Req r) {
		Long paperId = r.num("paperId");
		String text = r.str("qrtext");
		if (text != null) {
			if (text.contains("=")) {
				text = text.substring(text.indexOf('=') + 1);
			}
			if (text.contains("&")) {
				text = text.substring(0, text.indexOf('&'));
			}
			if (text.length() != 32 || !(text.startsWith(String.valueOf(Consts.QR_TYPE_PAPER_EXAMCARD))
					|| text.startsWith(String.valueOf(Consts.QR_TYPE_PAPER_EXAMPAPER)))) {
				return Reply.fail("不是答题卡二维码");
			}
			try {
				paperId = Long.parseLong(text.substring(6, 16), 36);
			} catch (NumberFormatException e) {
				return Reply.fail("不是答题卡二维码");
			}
		}
		JSONObject paper = store.get(Content.EXAMPAPER, paperId);
		if (paper == null) {
			return Reply.fail("试卷不存在");
		}
		List<String> nums = new ArrayList<String>(), types = new ArrayList<String>(), texts = new ArrayList<String>();
		List<Long> ids = ids(paper.getString("examItemIds"));
		for (Long id : ids) {
			JSONObject item = store.get(Content.EXAMITEM, id);
			int type = item.getIntValue("answerType");
			int n = answerList(item).size();
			nums.add(String.valueOf(Consts.EXAMITEM_ANSWERTYPE_BLANKS.equals(type) ? rightAnswer(item).size() : n));
			types.add(String.valueOf(type));
			texts.add(Consts.ANSWER_TYPE_TEXT[type]);
		}
		JSONObject card = new JSONObject();
		card.put("paperId", paper.get("id"));
		card.put("paperTitle", paper.get("title"));
		card.put("itemIdsStr", join(ids));
		card.put("selectionNumsStr", String.join(",", nums));
		card.put("answerTypesStr", String.join(",", types));
		card.put("answerTypeTexts", String.join(",", texts));
		card.put("excerType", excerTypeOf(paper));
		return Reply.data(card);
	}

	// ---- PDF of a paper

	/** checks the paper's sign, writes its PDF to /static/paper_<id>.pdf → its URL */
	private Reply pdfurl(Req r) {
		JSONObject paper = store.get(Content.EXAMPAPER, r.num("paperId"));
		if (paper == null || !Store.same(paper.get("idSign"), r.str("sign"))) {
			return Reply.fail("试卷不存在");
		}
		List<String> lines = new ArrayList<String>();
		lines.add(paper.getString("title"));
		int n = 0;
		for (Long id : ids(paper.getString("examItemIds"))) {
			JSONObject item = store.get(Content.EXAMITEM, id);
			lines.add((++n) + ". " + item.getString("description"));
			if (item.getIntValue("answerType") != Consts.EXAMITEM_ANSWERTYPE_BLANKS) {
				List<JSONObject> options = answerList(item);
				for (int i = 0; i < options.size() && options.get(i).getIntValue("type") != Consts.EXAMANSWER_TYPE_STANDARD; i++) {
					lines.add("    " + (char) ('A' + i) + ". " + options.get(i).getString("description"));
				}
			}
		}
		String name = "paper_" + paper.get("id") + ".pdf";
		server.media().add(name, pdf(lines));
		return Reply.result(r.base + "/static/" + name);
	}

	/** a one-page A4 PDF of text lines in the standard Chinese font STSong-Light (not embedded) */
	static byte[] pdf(List<String> lines) {
		StringBuilder content = new StringBuilder("BT /F1 12 Tf 14 TL 40 800 Td\n");
		for (String line : lines.subList(0, Math.min(lines.size(), 55))) {
			StringBuilder hex = new StringBuilder();
			for (char c : line.toCharArray()) {
				hex.append(String.format("%04X", (int) c));
			}
			content.append('<').append(hex).append("> Tj T*\n");
		}
		content.append("ET");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start)
				.append("\n%%EOF\n");
		return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	// ---- charts

	/**
	 * Top 50 signed-up users: 0 right answers in all, 1 items answered today, 2 consecutive days with a
	 * submit up to today
	 */
	private List<JSONObject> chart(int type) {
		Calendar today = Calendar.getInstance();
		String day0 = day(today.getTimeInMillis());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : store.list(Accounts.USER)) {
			if (u.getBooleanValue("anyMouse")) {
				continue;
			}
			int num = 0;
			Set<String> days = new HashSet<String>();
			for (JSONObject e : mine(u)) {
				long ms = e.getLongValue("submitMs");
				if (type == 0) {
					num += e.getIntValue("rightCount");
				} else if (type == 1 && day0.equals(day(ms))) {
					JSONObject a = e.getJSONObject("userAnswers");
					num += a == null ? 0 : a.size();
				}
				days.add(day(ms));
			}
			if (type == 2) {
				Calendar c = (Calendar) today.clone();
				while (days.contains(day(c.getTimeInMillis()))) {
					num++;
					c.add(Calendar.DAY_OF_MONTH, -1);
				}
			}
			if (num > 0) {
				JSONObject o = new JSONObject();
				o.put("userId", u.get("id"));
				o.put("userName", u.get("name"));
				o.put("smallPhoto", u.get("smallPhoto"));
				o.put("num", num);
				out.add(o);
			}
		}
		Collections.sort(out, (a, b) -> b.getIntValue("num") != a.getIntValue("num") ? b.getIntValue("num") - a.getIntValue("num")
				: Store.BY_ID.compare(a, b));
		return out.size() > 50 ? new ArrayList<JSONObject>(out.subList(0, 50)) : out;
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(ms));
	}

	// ---- helpers

	private static List<Long> ids(String csv) {
		List<Long> out = new ArrayList<Long>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				Long id = Store.lng(s);
				if (id != null) {
					out.add(id);
				}
			}
		}
		return out;
	}

	private static String join(List<Long> ids) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	private static String sign() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}
}
