/*
 * Exercises the Q&A circle screens against the test server. The tests ask a question with a photo
 * from an exercise's analysis page, comment on and praise another user's answer, answer a question
 * by voice, change the saved course list, pick a course on first use and check the editor's length
 * limit. Each test chains activities: it takes the intent one screen started, builds the next
 * screen from it and feeds results back with receiveResult. Assertions check both the server's
 * store and what the lists show. The helpers find a screen's question list inside its fragment, an
 * adapter item by its serialized text, a laid-out row, and a shown TextView by exact text.
 */
package com.valrevio.kdtk.circle;

import static com.valrevio.kdtk.activity.Screens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.BeanManager;
import com.ralriro.entity.dataobject.BaseDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.CourseChoiceActivity;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.constant.CourseConstants;
import com.valrevio.kdtk.exam.activity.ExamResultReportActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.activity.ExerciseTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.Circle;
import testsupport.AppTest;

/**
 * The Q&A circle as 小明 (seed: 小明's question 2 answered by 王老师 as comment 8; nothing on item 18)
 * and the course picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTest {

	@Before
	public void login() {
		// Every test starts logged in; rows stored by the tests are expected to carry userId 1.
		Screens.login("13800000000", "123456");
	}

	@Test
	public void aQuestionWithAPhotoOnAnItemIsStoredAndListedUnderTheItemAndMyQuestions() throws Exception {
		// the 问答 button of item 18 (course 2) in the 错题解析 of a paper submitted blank
		ExerciseActivity ex = ExerciseTest.openPaper(0);
		// Opening the answer card and submitting without answering leads to the result report.
		ex.findViewById(R.id.img_card).performClick();
		ex.findViewById(R.id.tv_submit).performClick();
		ExamResultReportActivity report = ExerciseTest.next(ex, ExamResultReportActivity.class);
		// The report is filled in once its correct-count text is no longer empty.
		waitFor(() -> !ExerciseTest.text(report.findViewById(R.id.report_view), R.id.correct).isEmpty());
		report.findViewById(R.id.error).performClick();
		ExerciseActivity analysis = ExerciseTest.next(report, ExerciseActivity.class);
		// The analysis is moved to its first page before the Q&A button is pressed.
		ExerciseTest.page(analysis, 0);
		analysis.findViewById(R.id.qa_button).performClick();
		CircleActivityQuestion q = ExerciseTest.next(analysis, CircleActivityQuestion.class);
		assertEquals("相关问题", ((TextView) q.findViewById(R.id.title)).getText().toString());
		// none yet: the prompt to ask
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上提问") != null);
		// The button in the prompt dialog starts the editor for a result.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上提问").performClick();
		Intent toEditor = shadowOf(q).getNextStartedActivityForResult().intent;
		// The editor is built from the intent the question screen started, so it carries that
		// screen's target.
		CircleActivityEditorMain editor = Robolectric.buildActivity(CircleActivityEditorMain.class, toEditor).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText("洛必达法则在这里为什么不能用?");

		// a photo from the album (the host's stand-in: a file made here)
		editor.findViewById(R.id.btn_photo).performClick();
		// The photo button opens the screen that offers the camera and the album.
		Intent toCamera = shadowOf(editor).getNextStartedActivityForResult().intent;
		CircleActivityEditorCamera camera = Robolectric.buildActivity(CircleActivityEditorCamera.class, toCamera).setup().get();
		// the camera is handed a content uri: Android 7 and later refuse a file: one
		camera.findViewById(R.id.btn_camera).performClick();
		// Only the camera intent's EXTRA_OUTPUT is checked; no shot is taken.
		Uri shot = shadowOf(camera).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", shot.getScheme());
		camera.findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		// These bytes are compared later with the uploaded file byte for byte, so the path from
		// album to upload must pass the file on unchanged.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		File photo = new File(camera.getCacheDir(), "album.png");
		Files.write(photo.toPath(), png);
		// A file: uri pointing at the file written just above answers the album request.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		camera.findViewById(R.id.tv_save).performClick();
		// The camera screen's result, holding the chosen photo, is handed back to the editor.
		shadowOf(editor).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

		editor.findViewById(R.id.tv_submit).performClick();
		// Submitting happens in the editor; the question screen gets its result and then shows the
		// success toast.
		shadowOf(q).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		toast("发表成功");
		// The stored question is found by the start of its text; it must target item 18 as type 1,
		// in course 2, by user 1.
		JSONObject stored = server.store().first(Circle.STATUSES, s -> s.getString("txtcontent").startsWith("洛必达"));
		assertEquals(18L, stored.getLongValue("targetId"));
		assertEquals(1, stored.getIntValue("targetType"));
		assertEquals(2L, stored.getLongValue("courseId"));
		assertEquals(1L, stored.getLongValue("userId"));
		// The imgs url of the stored question serves the uploaded photo.
		try (InputStream in = new URL(stored.getString("imgs")).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
		waitFor(() -> item(list(q), "洛必达法则在这里为什么不能用?") != null);

		// My-questions has to list the new question as well.
		CircleActivityMyQuestion mine = Robolectric.buildActivity(CircleActivityMyQuestion.class).setup().get();
		waitFor(() -> item(list(mine), "洛必达法则在这里为什么不能用?") != null);
	}

	@Test
	public void anotherUsersAnswerShowsIsCommentedAndPraisedOnlyOnce() {
		CircleActivityMyQuestion mine = Robolectric.buildActivity(CircleActivityMyQuestion.class).setup().get();
		ListView questions = list(mine);
		waitFor(() -> item(questions, "唯物论和辩证法的题目总是分不清,有什么窍门吗?") != null);
		row(questions, "唯物论和辩证法的题目总是分不清,有什么窍门吗?").performClick();
		// Tapping a question starts the answer screen without a result, so getNextStartedActivity
		// gives its intent.
		CircleActivityAnswer a = Robolectric.buildActivity(CircleActivityAnswer.class, shadowOf(mine).getNextStartedActivity())
				.setup().get();
		ListView answers = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> item(answers, "唯物论讲世界是什么,辩证法讲世界怎么样,抓住这一点就好分了") != null);
		// The answer row is found by its author's name.
		View answer = row(answers, "王老师");

		// a comment on it
		answer.findViewById(R.id.ly_actionbar).findViewById(R.id.tv_answer).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_input).getVisibility());
		((EditText) a.findViewById(R.id.et_input)).setText("懂了,谢谢老师");
		a.findViewById(R.id.tv_send).performClick();
		waitFor(() -> a.findViewById(R.id.ly_input).getVisibility() == View.GONE);
		JSONObject comment = server.store().first(Circle.COMMENT, c -> "懂了,谢谢老师".equals(c.getString("txtcontent")));
		// The comment has to target comment 8 with targetType 4 and carry user 1.
		assertEquals(8L, comment.getLongValue("targetId"));
		assertEquals(4, comment.getIntValue("targetType"));
		assertEquals(1L, comment.getLongValue("userId"));
		// The new comment shows under the answer as the author's name, a colon and the text.
		waitFor(() -> findText(row(answers, "王老师"), "小明: 懂了,谢谢老师") != null);

		// praised once; the second time is refused
		TextView praise = (TextView) row(answers, "王老师").findViewById(R.id.ly_actionbar).findViewById(R.id.tv_praise);
		praise.performClick();
		waitFor(() -> "1".equals(praise.getText().toString()));
		praise.performClick();
		toast("您已经表过态了,谢谢您的支持.");
		// The second tap leaves the stored upvote count at 1.
		assertEquals(1, server.store().get(Circle.COMMENT, 8L).getIntValue("upvote"));
	}

	@Test
	public void aQuestionIsAnsweredWithAVoiceRecording() throws Exception {
		// The answer screen is opened straight on question 3 through its "id" extra.
		CircleActivityAnswer a = Robolectric.buildActivity(CircleActivityAnswer.class,
				new Intent(RuntimeEnvironment.getApplication(), CircleActivityAnswer.class).putExtra("id", 3L)).setup().get();
		waitFor(() -> findText(a.getWindow().getDecorView(), "极限定义里的ε和δ到底怎么理解?") != null);
		a.findViewById(R.id.btn_answer).performClick();
		Intent toEditor = shadowOf(a).getNextStartedActivityForResult().intent;
		CircleActivityEditorMain editor = Robolectric.buildActivity(CircleActivityEditorMain.class, toEditor).setup().get();

		// recorded for 3 s (the host's stand-in recorder writes nothing: the bytes are put in here)
		editor.findViewById(R.id.btn_voice).performClick();
		Intent toVoice = shadowOf(editor).getNextStartedActivityForResult().intent;
		CircleActivityEditorVoice voice = Robolectric.buildActivity(CircleActivityEditorVoice.class, toVoice).setup().get();
		voice.findViewById(R.id.btn_record).performClick();
		// The main looper's clock is moved 3 s between the two taps, which makes a 3-second
		// recording.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		voice.findViewById(R.id.btn_record).performClick();
		voice.findViewById(R.id.btn_save).performClick();
		Intent recorded = shadowOf(voice).getResultIntent();
		// The recording file is written at the path returned under "voice" before the editor gets
		// the result.
		Files.write(new File(recorded.getStringExtra("voice")).toPath(), new byte[] { '#', '!', 'A', 'M', 'R' });
		shadowOf(editor).receiveResult(toVoice, Activity.RESULT_OK, recorded);
		assertEquals("语音 3''  (点击删除)", ((TextView) editor.findViewById(R.id.tv_voice)).getText().toString());

		editor.findViewById(R.id.tv_submit).performClick();
		shadowOf(a).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		toast("发表成功");
		// The stored answer is the first comment with a voice field; it must target question 3 as
		// type 3 and last 3 seconds.
		JSONObject answer = server.store().first(Circle.COMMENT, c -> c.getString("voice") != null);
		assertEquals(3L, answer.getLongValue("targetId"));
		assertEquals(3, answer.getIntValue("targetType"));
		assertEquals(3, answer.getIntValue("voiceTime"));
		// The question's replyCount must read 2 after the voice answer is stored.
		assertEquals(2, server.store().get(Circle.STATUSES, 3L).getIntValue("replyCount"));
		ListView answers = (ListView) a.findViewById(R.id.listview);
		// The list shows the answer as the voice label with its length.
		waitFor(() -> row(answers, "语音 3''") != null);
	}

	@Test
	public void savingMyCoursesChangesTheListTheBackendReturns() {
		// 小明's courses: 数学一, 政治
		CourseChoiceActivity c = Robolectric.buildActivity(CourseChoiceActivity.class).setup().get();
		View root = c.getWindow().getDecorView();
		waitFor(() -> findText(root, "添加科目") != null);
		// Adding 计算机专业基础 and tapping 政治 again leaves the saved list as "2,5" in the user record.
		findText(root, "添加科目").performClick();
		waitFor(() -> findText(root, "计算机专业基础") != null);
		findText(root, "计算机专业基础").performClick();
		findText(root, "政治").performClick();
		findText(root, "保存我的科目").performClick();
		waitFor(() -> "2,5".equals(server.store().get("user", 1L).getString("pcids")));
		// back on 我的科目
		waitFor(() -> findText(root, "计算机专业基础") != null && findText(root, "政治") == null);

		// the picker opened afresh asks the backend again
		BeanManager.getParam(CourseConstants.MY_COURSE_KEY);
		// A new picker builds its list from what the backend returns, so the saved change must
		// appear there.
		View again = Robolectric.buildActivity(CourseChoiceActivity.class).setup().get().getWindow().getDecorView();
		waitFor(() -> findText(again, "计算机专业基础") != null);
		assertNotNull(findText(again, "数学一"));
		assertNull(findText(again, "政治"));
	}

	@Test
	public void theCourseListOpensThePickerFirstAndShowsTheChosenCourse() {
		// Without a course extra, the question screen first starts the course picker for a result.
		CircleActivityQuestion q = Robolectric.buildActivity(CircleActivityQuestion.class).setup().get();
		// no course chosen yet: the picker, without editing, with 所有科目
		Intent toPicker = shadowOf(q).getNextStartedActivityForResult().intent;
		CourseChoiceActivity picker = Robolectric.buildActivity(CourseChoiceActivity.class, toPicker).setup().get();
		View root = picker.getWindow().getDecorView();
		waitFor(() -> findText(root, "所有科目") != null);
		// Opened this way, the picker offers 所有科目 and no add button.
		assertNull(findText(root, "添加科目"));
		findText(root, "政治").performClick();
		shadowOf(q).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// The chosen course becomes the title, and the list keeps only that course's questions.
		assertEquals("政治", ((TextView) q.findViewById(R.id.title)).getText().toString());
		ListView list = list(q);
		waitFor(() -> item(list, "唯物论和辩证法的题目总是分不清,有什么窍门吗?") != null);
		assertNull(item(list, "这道极限题为什么选B?求大神讲讲思路"));
	}

	@Test
	public void theEditorKeepsTextWithinFiveToTwoThousandCharacters() {
		// This opens a question screen on item 17 of course 2, so its write button goes straight
		// to the editor.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CircleActivityQuestion.class).putExtra("courseId", 2L)
				.putExtra("targetId", 17L).putExtra("targetType", UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM);
		CircleActivityQuestion q = Robolectric.buildActivity(CircleActivityQuestion.class, it).setup().get();
		q.findViewById(R.id.writenew).performClick();
		CircleActivityEditorMain editor = Robolectric.buildActivity(CircleActivityEditorMain.class,
				shadowOf(q).getNextStartedActivityForResult().intent).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText("为什么");
		editor.findViewById(R.id.tv_submit).performClick();
		toast("请将字数控制在5~2000以内");
		assertEquals(false, editor.isFinishing());
	}

	/** the question list of a screen on circle_main_question */
	private static ListView list(FragmentActivity a) {
		// The search starts from the view of the fragment in R.id.fragment and follows first
		// children down to the first ListView.
		View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		while (!(v instanceof ListView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ListView) v;
	}

	/** the list's question or answer with this text */
	private static BaseDTO item(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			// Each BaseDTO is serialized to JSON and searched for the text as a whole quoted
			// value, so "为什么" does not match the longer question that contains it.
			if (o instanceof BaseDTO && JSONObject.toJSONString(o).contains("\"" + text + "\"")) {
				return (BaseDTO) o;
			}
		}
		return null;
	}

	/** the shown row holding this text */
	private static View row(ListView list, String text) {
		// Measuring and laying out at 480×4000 makes the ListView create its child rows; only rows
		// that fit within 4000 px exist to be searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static View findText(View v, String text) {
		// The search is depth-first and needs an exact text match on a shown view, so hidden
		// TextViews never match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
