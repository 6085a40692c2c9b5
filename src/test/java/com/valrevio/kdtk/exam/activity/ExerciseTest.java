/*
 * Robolectric tests drive the exercise screen against the backend that AppTest starts, and each
 * test signs in as user 1 before it runs. The static helpers chain into one path. openPaper builds
 * the list screen, waits for its rows, clicks one, cancels a resume dialog if one is showing, and
 * builds ExerciseActivity from the intent the list started. page then swipes the pager and waits
 * for the item, choose clicks options, and next checks which screen an activity started and builds
 * it. Replies arrive on background threads, so every wait goes through waitFor, which pumps the
 * main looper. The checks read the screens, the backend's store and the local ExamDAO.
 */
package com.valrevio.kdtk.exam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.activity.ZhentiExamListActivity;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.util.ExerciseNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import testsupport.AppTest;

/**
 * Doing a past paper as 小明 (course 2): answering, submitting, the report, the analysis, leaving midway.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest extends AppTest {

	@Before
	public void login() {
		signIn();
	}

	/** 小明 logs in; the home screen it opens is left aside */
	public static void signIn() {
		Activity login = Screens.login("13800000000", "123456");
		// Each call pops one started intent, so the empty loop drains the login screen's queue and
		// none of those screens is built.
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
	}

	/** 历年真题 row (0: 2014年数学一真题, items 18,20,22,...; 1: 2013, items 17,19,...) opened in the exercise screen */
	public static ExerciseActivity openPaper(int row) {
		ZhentiExamListActivity list = Robolectric.buildActivity(ZhentiExamListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// The rows come from a backend reply, so the count is polled; two is the number of papers
		// this list shows.
		waitFor(() -> rows.getCount() == 2);
		shadowOf(rows).performItemClick(row);
		Dialog resume = ShadowDialog.getLatestDialog();
		// A dialog from earlier in the same test may still be the latest one, so it is used only
		// while it is showing and holds a cancel button.
		if (resume != null && resume.isShowing() && resume.findViewById(R.id.btn_cancel) != null) { // 接着练习
			resume.findViewById(R.id.btn_cancel).performClick();
		}
		return Robolectric.buildActivity(ExerciseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** swipes to item i and waits until it is loaded */
	public static View page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		pager.setCurrentItem(i);
		// Pages are found by a tag equal to their index. A page can exist before its content is
		// there, so both are polled.
		waitFor(() -> pager.findViewWithTag(i) != null && pager.findViewWithTag(i).findViewById(R.id.page_content) != null);
		return pager.findViewWithTag(i);
	}

	/**
	 * Indices are zero-based, so 0 is A and 2 is C. Clicking the same index twice takes the choice
	 * back, as takingBackAnAnswerCountsTheItemAsUndoneAgain shows.
	 */
	public static void choose(View page, int... options) {
		for (int o : options) {
			((ViewGroup) page.findViewById(R.id.options_layout)).getChildAt(o).performClick();
		}
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If nothing was started, the intent is null and this line throws; if another screen was
		// started, the assertion fails.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void allAnalysisOfABlankPaperShowsItsItemsFromTheFirst() {
		ExerciseActivity ex = openPaper(0);
		page(ex, 0);
		ex.findViewById(R.id.img_card).performClick();
		// Submits with no item answered.
		ex.findViewById(R.id.tv_submit).performClick();
		ExamResultReportActivity report = next(ex, ExamResultReportActivity.class);
		// A non-empty count is taken as the sign that the report's reply has arrived.
		waitFor(() -> text(report.findViewById(R.id.report_view), R.id.correct).length() > 0);
		// 全部解析 takes over the model the exercise loaded its items with
		report.findViewById(R.id.all).performClick();
		ExerciseActivity analysis = next(report, ExerciseActivity.class);
		assertTrue(text(page(analysis, 0), R.id.exam_right_answer).startsWith("正确答案"));
	}

	@Test
	public void aPartlyRightPaperIsGradedByTheBackendAndItsWrongItemsBecomeMistakes() {
		ExerciseActivity ex = openPaper(0);
		choose(page(ex, 0), 0, 2); // 多选 A,C: right
		View blanks = page(ex, 1); // 填空 2,4: "2","5" is wrong
		ViewGroup rows = (ViewGroup) blanks.findViewById(R.id.blanks_layout);
		((EditText) rows.getChildAt(0).findViewById(R.id.content)).setText("2");
		((EditText) rows.getChildAt(1).findViewById(R.id.content)).setText("5");
		choose(page(ex, 2), 0, 2); // 多选 A,C: right
		ex.findViewById(R.id.img_card).performClick();
		// 8 items with 3 answered leaves 8 - 3 = 5 undone.
		assertEquals("共8道题, 还剩5道未做", text(ex.findViewById(R.id.root_view), R.id.tv_card_tip));
		ex.findViewById(R.id.tv_submit).performClick();
		// Submitting closes the exercise before the report screen is built.
		assertTrue(ex.isFinishing());

		ExamResultReportActivity report = next(ex, ExamResultReportActivity.class);
		// Polls until the backend's graded reply shows in the report.
		waitFor(() -> text(report.findViewById(R.id.report_view), R.id.correct).equals("8"));
		// userId 1 is the signed-in user, and this row is the graded attempt the backend stored.
		JSONObject stored = server.store().first("userexcercise", e -> e.getLongValue("userId") == 1);
		assertEquals(8, stored.getIntValue("score"));
		// Of 8 items, the two multiple-choice ones are right, and the other 6 (the wrong blank and
		// five unanswered) count as wrong.
		assertEquals("共8道, 答对2道, 答错6道.", text(report.findViewById(R.id.report_view), R.id.paper_base_analysis));
		assertEquals("总分 : " + stored.getIntValue("totalScore") + " 分", text(report.findViewById(R.id.report_view), R.id.left));
		// Item 20 is row 0's second item, the wrong blank; item 18 was answered right and gets no
		// mistake row.
		assertNotNull(server.store().first("usermistake", m -> m.getLongValue("userId") == 1 && m.getLongValue("itemId") == 20));
		assertNull(server.store().first("usermistake", m -> m.getLongValue("itemId") == 18));

		// 错题解析 starts at the blank item, with its right answer and the user's
		report.findViewById(R.id.error).performClick();
		ExerciseActivity analysis = next(report, ExerciseActivity.class);
		View wrong = page(analysis, 0);
		assertEquals("正确答案: 2, 4", text(wrong, R.id.exam_right_answer));
		// The user's blanks come back in order, joined with ", ".
		assertEquals("你的答案: 2, 5", text(wrong, R.id.exam_user_answer));
	}

	@Test
	public void backMidwayKeepsTheExerciseAndReopeningResumesAtTheSavedAnswers() {
		ExamDAO dao = BeanManager.getBean(ExamDAOImpl.class);
		ExerciseActivity untouched = openPaper(0);
		// Opening a paper already creates an undone record; the one checked with 5L belongs to row
		// 0.
		assertTrue(dao.hasUnDoneExcercise(5L, 1L));
		untouched.onBackPressed(); // nothing answered: no question, the record goes
		assertTrue(untouched.isFinishing());
		// With nothing answered, leaving asks nothing and deletes that record.
		assertFalse(dao.hasUnDoneExcercise(5L, 1L));

		ExerciseActivity ex = openPaper(1);
		choose(page(ex, 0), 1); // 单选 B, then it moves on
		// The move to the next item is posted with a delay, so the looper clock is advanced 100 ms
		// to let it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, ((ViewPager) ex.findViewById(R.id.view_pager)).getCurrentItem());
		ex.onBackPressed();
		// Once an answer is given, back asks first. btn_ok confirms leaving and keeps the record,
		// checked here with 4L for row 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ex.isFinishing());
		assertTrue(dao.hasUnDoneExcercise(4L, 1L));

		ExerciseActivity resumed = openPaper(1);
		// The pager reopens at the saved position, item 1, rather than at 0.
		assertEquals(1, ((ViewPager) resumed.findViewById(R.id.view_pager)).getCurrentItem());
		resumed.findViewById(R.id.img_card).performClick();
		// One saved answer out of 8 leaves 7 undone.
		assertEquals("共8道题, 还剩7道未做", text(resumed.findViewById(R.id.root_view), R.id.tv_card_tip));
		TextView b = (TextView) ((ViewGroup) page(resumed, 0).findViewById(R.id.options_layout)).getChildAt(1).findViewById(R.id.danxuan_text);
		// White text (ARGB 0xffffffff) is how the test expects the saved choice B to look.
		assertEquals(0xffffffff, b.getCurrentTextColor());
	}

	@Test
	public void takingBackAnAnswerCountsTheItemAsUndoneAgain() {
		ExamDAO dao = BeanManager.getBean(ExamDAOImpl.class);
		ExerciseActivity ex = openPaper(0);
		View first = page(ex, 0);
		choose(first, 0); // 多选 A
		// The arguments 1 and 2 are the user and the course; one answered item of 8 leaves 7
		// undone.
		assertEquals(7L, (long) dao.getUndoneExerciseList(1L, 2L, -1).get(0).getUnDoneNums());
		choose(first, 0); // A again: no answer left
		// Clicking A again clears the only answer, so the count goes back to 8.
		assertEquals(8L, (long) dao.getUndoneExerciseList(1L, 2L, -1).get(0).getUnDoneNums());
	}

	@Test
	public void aSynthesisAnswersCameraIsHandedAContentUri() {
		// The change is made in the store before the paper opens, so the paper loads with this
		// answer type. With row 1's items at 17, 19 and so on, page 7 is item 17 + 2 × 7 = 31.
		server.store().update("examitem", 31L, Collections.singletonMap("answerType", 7)); // 综合(有答案)
		ExerciseActivity ex = openPaper(1);
		page(ex, 7).findViewById(R.id.iv_image_camera).performClick();
		// Android 7 and later refuse a file: uri handed to another app
		Uri target = shadowOf(ex).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", target.getScheme());
	}

	@Test
	public void theMistakeAnalysisReviewsAgainFromItemOneOnItsLastPage() {
		Activity from = Robolectric.buildActivity(ZhentiExamListActivity.class).setup().get();
		// Three item ids give three pages, numbered 0 to 2.
		ExerciseNavigator.toExerciseAnalysisFromMistake(from, 8L, Arrays.asList(17L, 18L, 19L), "极限与连续");
		ExerciseActivity analysis = next(from, ExerciseActivity.class);
		page(analysis, 2);
		// From the last page, this button starts the review over, back at index 0.
		analysis.findViewById(R.id.tv_sliding_do).performClick();
		assertEquals(0, ((ViewPager) analysis.findViewById(R.id.view_pager)).getCurrentItem());
	}
}
