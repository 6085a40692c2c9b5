/*
 * Shows a list of questions in one of two modes, chosen from intent extras. When targetId > 0 and
 * targetType >= 0 it lists questions tied to that target. Otherwise it lists questions for the
 * courses stored in SharedPreferenceStoreManager, and the title opens CourseChoiceActivity to
 * change them. A new question goes through CircleActivityEditorMain, and its returned
 * CircleEditData is published by AnswerPublishTask. The channel list kept by ChannelModule is
 * saved and restored across instance state.
 */
package com.valrevio.kdtk.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.ChannelDTO;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.CourseChoiceActivity;
import com.valrevio.kdtk.course.ChannelModule;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.ui.Dialogs;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问页面
 */
public class CircleActivityQuestion extends BaseFragmentActivity {

	private TextView titleView;
	private ArrayList<Long> courseIds;
	private String courseName;
	private CircleFragmentQuestion questionFragment;
	/**
	 * Request codes that let onActivityResult tell the course chooser's result from the editor's
	 * result.
	 */
	private final int editorRequestCode = 10;
	private final int courseRequestCode = 11;
	/**
	 * The next three fields come from intent extras and default to -1 when absent, which selects
	 * course mode.
	 */
	private Long targetId;
	private Long courseId;
	private int targetType;
	// 提问提示框只弹出一次
	private boolean loginDialogShown;
	/**
	 * When a target-mode load ends with no questions, shows a prompt once; its positive button
	 * calls writeQuestion(null), the same login and editor flow as the on-screen button.
	 */
	private CircleFragmentQuestion.QuestionLoadListener fragmentListener = new CircleFragmentQuestion.QuestionLoadListener() {

		@Override
		public void onLoadQuestionStart() {

		}

		@Override
		public void onLoadQuestionComplete(boolean hasData) {
			// This is the same target-mode test as in onCreate, so course mode never shows the
			// prompt; targetId is already set from getLongExtra, which never yields null.
			if (!loginDialogShown && !hasData && targetId > 0 && targetType >= 0) {
				loginDialogShown = true;
				Dialogs.AlertDialogBuilder builder = new Dialogs.AlertDialogBuilder(CircleActivityQuestion.this);
				builder.setTitle("温馨提示").setMessage("都没有相关的讨论，看来同学们都懂了，向他们请教一下吧！")
						.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再来", null)
						.setButton(DialogInterface.BUTTON_POSITIVE, "马上提问", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								writeQuestion(null);
							}
						}).create().show();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the channel list so that onCreate can put it back into ChannelModule when the
		// activity is recreated.
		List<ChannelDTO> list = ChannelModule.getChannelList();
		if(list != null) outState.putSerializable(ChannelModule.KEY_CHANNEL_LIST, (Serializable)list);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			List<ChannelDTO> targetList = (List<ChannelDTO>) savedInstanceState.getSerializable(ChannelModule.KEY_CHANNEL_LIST);
			ChannelModule.putChannelList(targetList);
		}
		this.courseId = getIntent().getLongExtra("courseId", -1);
		this.targetId = getIntent().getLongExtra("targetId", -1);
		this.targetType = getIntent().getIntExtra("targetType", -1);

		setContentView(R.layout.circle_main_question);
		// The fragment must exist in the layout under R.id.fragment, and its listener is set
		// before any load starts so the first completion reaches it.
		questionFragment = (CircleFragmentQuestion) getSupportFragmentManager().findFragmentById(R.id.fragment);
		questionFragment.setEventListener(fragmentListener);
		titleView = (TextView) findViewById(R.id.title);
		if (targetId > 0 && targetType >= 0) {
			titleView.setText("相关问题");
			questionFragment.loadQuestionByTarget(targetId, targetType);
		} else {
			// In course mode the arrow drawable marks the title as tappable.
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.actionbar_ic_arrows_normal, 0);
			titleView.setOnClickListener(titleClickListener);
			SharedPreferenceStoreManager sm = BeanManager.getBean(SharedPreferenceStoreManager.class);
			courseName = sm.getCircleCourseName();
			courseIds = (ArrayList<Long>) sm.getCircleCourseIds();
			// Loads with the stored values even if they are empty; when the name or ids are
			// missing, the course chooser then opens at once, as if the title had been tapped.
			reloadQuestions();
			if (TextUtils.isEmpty(courseName) || courseIds == null || courseIds.size() == 0) {
				titleClickListener.onClick(titleView);
			}
			RedPointManager.getInstance().clearCount("SYS_QA",null);
		}
	}

	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switches to the selected arrow; onActivityResult switches it back whatever the
			// result code.
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.actionbar_ic_arrows_select, 0);
			Intent intent = new Intent(CircleActivityQuestion.this, CourseChoiceActivity.class);
			intent.putExtra("allowall", true);
			intent.putExtra("editable", false);
			// A courseId extra is passed only when exactly one course is selected; after an
			// all-courses choice with several ids none is passed.
			if (courseIds!=null && courseIds.size()==1) {
				intent.putExtra("courseId", courseIds.get(0));
			}
			startActivityForResult(intent, courseRequestCode);
		}
	};

	@Override
	public void back(View view) {
		onBackPressed();
	}

	public void writeQuestion(View view) {
		// Anonymous users get the login dialog instead of the editor.
		if(getCurrentUser().isAnyMouse()){
			showLoginDialog();
		} else {
			// A non-null pushTask means a publish is still running, so its progress dialog is
			// shown again instead of opening a second editor.
			if (pushTask == null) {
				Intent i = new Intent(this, CircleActivityEditorMain.class);
				CircleEditData data = new CircleEditData();
				if (targetId > 0 && targetType >= 0) {
					data.setDataType(40);
					data.setCourseId(courseId);
					data.setTargetId(targetId);
					data.setTargetType(targetType);
				} else {
					data.setDataType(30);
				}
				i.putExtra("param", "editdata");
				// The edit data travels through BeanManager under "editdata"; the intent only
				// carries that key as "param".
				BeanManager.addParam("editdata", data);
				startActivityForResult(i, editorRequestCode);
			} else {
				pushTask.getProgressDialog(this).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode==courseRequestCode) {
			if (resultCode==RESULT_OK) {
				long cId = result.getLongExtra("courseId", 0L);
				String cName = result.getStringExtra("name");
				// A positive id means one course with the returned name. Otherwise, for example id
				// 0, the label becomes all subjects and the ids are every course in the cache, or
				// none if the cache is null.
				if (cId>0) {
					courseName = cName;
					courseIds = new ArrayList<Long>();
					courseIds.add(cId);
				} else {
					courseName = "所有科目";
					courseIds = new ArrayList<Long>();
					ArrayList<CourseDTO> courses = CourseChoiceActivity.getCourseFromCache(true);
					if(courses != null){
						for (CourseDTO dto:courses) {
							courseIds.add(dto.getId());
						}
					}
				}
				SharedPreferenceStoreManager sm = BeanManager.getBean(SharedPreferenceStoreManager.class);
				// Persisted so the next onCreate starts from this choice.
				sm.setCircleCourse(courseName,courseIds);
				reloadQuestions();
			}
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.actionbar_ic_arrows_normal, 0);
		} else if (requestCode == editorRequestCode) {
			if(resultCode ==RESULT_OK){
				// The result's "param" extra names the BeanManager entry holding the edited data;
				// if nothing is found there, nothing is published.
				CircleEditData data = (CircleEditData)BeanManager.getParam(result.getStringExtra("param"));
				if(data!=null) {
					new AnswerPublishTask(data, pushListener).execute();
				}
			}
		}
	}

	/**
	 * The title changes only for a non-empty name; courseIds is passed on as is, even when null or
	 * empty.
	 */
	private void reloadQuestions(){
		if (!TextUtils.isEmpty(courseName)) {
			titleView.setText(courseName);
		}
		questionFragment.loadQuestionByCourse(courseIds);
	}

	/**
	 * Set in onPushStart and cleared in onPushOver, so it is non-null exactly while a publish is
	 * in progress.
	 */
	private AnswerPublishTask pushTask;

	AnswerPublishTask.PublishListener pushListener = new AnswerPublishTask.PublishListener() {

		@Override
		public void onPushStart(AnswerPublishTask task) {
			CircleActivityQuestion.this.pushTask = task;
			CircleActivityQuestion.this.pushTask.getProgressDialog(CircleActivityQuestion.this).show();
		}

		@Override
		public void onPushOver(AnswerPublishTask task, Long id) {
			// A non-null id means success: a success toast is shown and the list is refreshed;
			// otherwise the task's error message is shown.
			CircleActivityQuestion.this.pushTask.dismissProgressDialog();
			Toast.makeText(CircleActivityQuestion.this,
					id!=null?"发表成功":task.getErrorMsg(), Toast.LENGTH_SHORT).show();
			if(id!=null) questionFragment.refreshQuestions();
			CircleActivityQuestion.this.pushTask = null;
		}

		@Override
		public boolean ignorePushError(AnswerPublishTask task) {
			task.getRetryDialog(CircleActivityQuestion.this).show();
			return false;
		}

	};

}
