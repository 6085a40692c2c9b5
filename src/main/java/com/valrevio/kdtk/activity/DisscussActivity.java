/*
 * Shows one discussion, whose id arrives as the disscussId intent extra, in a
 * CircleFragmentQuestion from the layout, and lets the user post an answer to it. Posting opens
 * CircleActivityEditorMain with a CircleEditData handed over through BeanManager params. On
 * RESULT_OK the edited data comes back the same way and an AnswerPublishTask sends it.
 * pushListener keeps the running task in pushTask from start to finish, so writeQuestion can tell
 * a publish is in flight.
 */
package com.valrevio.kdtk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.circle.AnswerPublishTask;
import com.valrevio.kdtk.circle.CircleActivityEditorMain;
import com.valrevio.kdtk.circle.CircleEditData;
import com.valrevio.kdtk.circle.CircleFragmentQuestion;

/**
 * 问答讨论区
 *
 */
public class DisscussActivity extends BaseFragmentActivity {
	private CircleFragmentQuestion questionFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main_question);

		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("问题讨论");

		// The default -1 marks a missing extra; any negative id finishes the activity before the
		// fragment is touched.
		disscussId = getIntent().getLongExtra("disscussId", -1);
		if (disscussId < 0) {
			CustomToast.showToast("参数错误");
			finish();
			return;
		}
		questionFragment = (CircleFragmentQuestion) getSupportFragmentManager().findFragmentById(R.id.fragment);
		questionFragment.loadDiscussById(disscussId);
	}
	
	@Override
	public void back(View view) {
		onBackPressed();
	}
	
	/**
	 * Non-null only between onPushStart and onPushOver.
	 */
	private AnswerPublishTask pushTask;
	private long disscussId;
	private final int requestCode = 10;
	
	public void writeQuestion(View view) {

		// Anonymous users get the login dialog instead of the editor.
		if (getUserInfo().isAnyMouse()) {
			showLoginDialog();
			return;
		}
		// While a publish runs, tapping again re-shows its progress dialog rather than opening a
		// second editor.
		if (pushTask == null) {
			Intent intent = new Intent(this, CircleActivityEditorMain.class);
			CircleEditData data = new CircleEditData();
			data.setDataType(50);
			data.setDisscussId(disscussId);
			intent.putExtra("param", "editdata");
			// The data travels by key: the intent carries only the key name, and onActivityResult
			// reads the key back from the result's param extra.
			BeanManager.addParam("editdata", data);
			startActivityForResult(intent, requestCode);
		} else {
			pushTask.getProgressDialog(this).show();
		}
	}
	
    AnswerPublishTask.PublishListener pushListener = new AnswerPublishTask.PublishListener() {
		@Override
		public void onPushStart(AnswerPublishTask task) {
			pushTask = task;
			pushTask.getProgressDialog(DisscussActivity.this).show();
		}

		@Override
		public void onPushOver(AnswerPublishTask task, Long postId) {
			pushTask.dismissProgressDialog();
			// A null postId means failure, and the task's error message is shown instead; only
			// success refreshes the question list.
			Toast.makeText(DisscussActivity.this, postId != null? "发表成功": task.getErrorMsg(), Toast.LENGTH_SHORT).show();
			if (postId != null) {
				questionFragment.refreshQuestions();
			}
			pushTask = null;
		}
		@Override
		public boolean ignorePushError(AnswerPublishTask task) {
			// Shows the retry dialog and returns false.
			task.getRetryDialog(DisscussActivity.this).show();
			return false;
		}
	};
	
	@Override
	public void onActivityResult(int reqcode, int repcode, Intent result) {
		if (reqcode == requestCode && repcode == RESULT_OK) {
			CircleEditData data = (CircleEditData) BeanManager.getParam(result.getStringExtra("param"));
			if (data != null) {
				new AnswerPublishTask(data, pushListener).execute();
			}
		}
	}
	
}
