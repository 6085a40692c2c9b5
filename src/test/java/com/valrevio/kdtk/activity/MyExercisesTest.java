/*
 * Exercises the practice records, a scanned answer card, the past-paper list and the ranking,
 * after signing in through ExerciseTest's helper before each test. The records test first makes
 * its own history: one paper is submitted and another is left half done. It then opens the two-tab
 * records screen and finds each tab's list by the title of its first row, not by the list's place
 * in the pager. The answer-card tests put QR text into BeanManager before the scan screen is
 * built. One then answers bubbles and checks the report; the other checks that an unknown paper
 * leaves submit without effect.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.exam.activity.ExerciseTest.choose;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.next;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.openPaper;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.page;
import static com.valrevio.kdtk.exam.activity.ExerciseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralriro.tool.qr.QRExamCardDTO;
import com.ralriro.tool.qr.QrUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.ChartsDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.activity.ExamResultReportActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.activity.ExerciseTest;
import com.valrevio.kdtk.exam.activity.ScanAnswerCardActivity;
import com.valrevio.kdtk.model.ExamPaperItem;
import com.valrevio.kdtk.vo.ItemVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/**
 * 我的练习, a printed paper's answer card, 历年真题 and the ranking, as 小明 (course 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MyExercisesTest extends AppTest {

	@Before
	public void login() {
		ExerciseTest.signIn();
	}

	/** the list page whose first row has this title */
	private static ListView listWith(ViewPager pager, String title) {
		// Pager pages are created and filled asynchronously, so this polls until some list starts
		// with the title, then looks it up again to return it.
		waitFor(() -> find(pager, title) != null);
		return find(pager, title);
	}

	/**
	 * Only direct ListView children whose first item is an ItemVO are compared, and only on that
	 * first row; an empty or still-loading list is skipped, and null means no match yet.
	 */
	private static ListView find(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ListView) {
				ListView l = (ListView) pager.getChildAt(i);
				if (l.getCount() > 0 && l.getItemAtPosition(0) instanceof ItemVO
						&& title.equals(((ItemVO) l.getItemAtPosition(0)).getTitle())) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void mySubmittedExerciseOpensItsReportAndMyUnfinishedOneResumes() {
		// Paper 0 is answered on its first page and submitted through the card view, so a finished
		// record will exist.
		ExerciseActivity done = openPaper(0);
		choose(page(done, 0), 0, 2);
		done.findViewById(R.id.img_card).performClick();
		done.findViewById(R.id.tv_submit).performClick();
		ExamResultReportActivity submitted = next(done, ExamResultReportActivity.class);
		// The report must show 4 correct before the test continues, so the submission is stored
		// before the records screen loads.
		waitFor(() -> text(submitted.findViewById(R.id.report_view), R.id.correct).equals("4"));
		ExerciseActivity left = openPaper(1);
		// Paper 1 gets one answer; going back and confirming the dialog leaves it as an unfinished
		// record with one item done.
		choose(page(left, 0), 1);
		left.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		TabPagerActivity mine = Robolectric.buildActivity(TabPagerActivity.class, new Intent().putExtra("type", 0)).setup().get();
		ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
		ListView finished = listWith(pager, "2014年数学一真题");
		// Footer views are subtracted, so only the single finished record is counted.
		assertEquals(1, finished.getCount() - finished.getFooterViewsCount());
		shadowOf(finished).performItemClick(0);
		// The report is started asynchronously after the row click, so the test polls before next
		// takes it.
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		ExamResultReportActivity report = next(mine, ExamResultReportActivity.class);
		assertEquals("4", text(report.findViewById(R.id.report_view), R.id.correct));

		// The second tab holds the unfinished papers.
		pager.setCurrentItem(1);
		ListView undone = listWith(pager, "2013年数学一真题");
		// The description begins with the done count over the total; here 1 of 8 items gives the
		// first six characters 已做1/8题.
		assertEquals("已做1/8题", ((ItemVO) undone.getItemAtPosition(0)).getDesc().substring(0, 6));
		shadowOf(undone).performItemClick(0);
		ExerciseActivity resumed = next(mine, ExerciseActivity.class);
		// Resuming lands on index 1, the page after the single answered page 0.
		assertEquals(1, ((ViewPager) resumed.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void aScannedAnswerCardSubmitsItsBubblesAndReportsTwoRight() {
		QRExamCardDTO card = new QRExamCardDTO(2L, 4L, 1L);
		card.setVerifyCode("a1b");
		// The scan screen takes its card from the qrtext parameter, so the text must be stored
		// before the screen is built.
		BeanManager.addParam("qrtext", QrUtil.generateQrExamCardText(card));
		ScanAnswerCardActivity sheet = Robolectric.buildActivity(ScanAnswerCardActivity.class).setup().get();
		ViewGroup singles = (ViewGroup) sheet.findViewById(R.id.scan_danxuan_answer_layout);
		waitFor(() -> singles.getChildCount() == 4); // items 17, 21, 25, 29: B is right
		// Only the first three items are answered: index 1 (B) for the first two and index 0 (A)
		// for the third, so two are right and the fourth stays blank.
		for (int item = 0; item < 3; item++) {
			// Each item's answers_item_layout wraps one row of bubbles, taken as its first child.
			ViewGroup bubbles = (ViewGroup) ((ViewGroup) singles.getChildAt(item).findViewById(R.id.answers_item_layout)).getChildAt(0);
			bubbles.getChildAt(item == 2 ? 0 : 1).performClick();
		}
		sheet.findViewById(R.id.submit_layout).performClick();
		// The sheet finishes once the answers are sent; the report is then expected as its next
		// started activity.
		waitFor(sheet::isFinishing);
		ExamResultReportActivity report = next(sheet, ExamResultReportActivity.class);
		assertEquals("共8道, 答对2道, 答错6道.", text(report.findViewById(R.id.report_view), R.id.paper_base_analysis));
		assertEquals("6", text(report.findViewById(R.id.report_view), R.id.correct));
	}

	@Test
	public void submittingWhenTheCardCouldNotBeHadDoesNothing() {
		QRExamCardDTO card = new QRExamCardDTO(2L, 99L, 1L); // no such paper
		card.setVerifyCode("a1b");
		BeanManager.addParam("qrtext", QrUtil.generateQrExamCardText(card));
		ScanAnswerCardActivity sheet = Robolectric.buildActivity(ScanAnswerCardActivity.class).setup().get();
		// The empty paper is announced by a toast during setup; submitting afterwards must neither
		// finish the sheet nor start anything.
		Screens.toast("此试卷下暂时没有题目");
		sheet.findViewById(R.id.submit_layout).performClick();
		assertEquals(0, ((ViewGroup) sheet.findViewById(R.id.scan_danxuan_answer_layout)).getChildCount());
		assertFalse(sheet.isFinishing());
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}

	@Test
	public void thePastPapersAreTheRealPapersOfMyCourse() {
		ZhentiExamListActivity a = Robolectric.buildActivity(ZhentiExamListActivity.class).setup().get();
		ListView rows = (ListView) a.findViewById(R.id.list_view);
		// Only the two real papers of the signed-in course are listed, 2014 before 2013.
		waitFor(() -> rows.getCount() == 2);
		assertEquals("2014年数学一真题", ((ExamPaperItem) rows.getItemAtPosition(0)).getTitle());
		assertEquals("2013年数学一真题", ((ExamPaperItem) rows.getItemAtPosition(1)).getTitle());
	}

	@Test
	public void theRankingListsUsersInTheBackendsOrder() {
		// Extra type 2 selects this ranking; a header view takes position 0, so the users are read
		// from position 1.
		RankingActivity a = Robolectric.buildActivity(RankingActivity.class, new Intent().putExtra("type", 2)).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		waitFor(() -> pager.findViewById(R.id.list_view) != null);
		ListView rows = (ListView) pager.findViewById(R.id.list_view);
		assertEquals(2, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount()); // 小红 5 right, 王老师 3
		assertEquals("小红", ((ChartsDTO) rows.getItemAtPosition(1)).getUserName());
		assertEquals("王老师", ((ChartsDTO) rows.getItemAtPosition(2)).getUserName());
	}
}
