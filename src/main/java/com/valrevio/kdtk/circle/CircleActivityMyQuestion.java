/*
 * Reuses the question-list layout to show the current user's questions. It hides the write-new
 * button, sets the title, and asks the fragment found in the layout to load "my questions".
 * Opening the screen also clears the "QA_MY_WT" badge count.
 */
package com.valrevio.kdtk.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.redpoint.RedPointManager;

/**
 * 我的提问Activity
 * 
 */
public class CircleActivityMyQuestion extends BaseFragmentActivity {
    private CircleFragmentQuestion questionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_main_question);
        findViewById(R.id.writenew).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText("我的提问");
        // Looked up right after setContentView and used without a null check, so the layout must
        // provide it.
        questionFragment = (CircleFragmentQuestion) getSupportFragmentManager().findFragmentById(R.id.fragment);
        questionFragment.loadMyQuestion(null);
        //清除数字角标
        RedPointManager.getInstance().clearCount("QA_MY_WT", null);
    }

    @Override
    public void back(View view) {
        // The header back button takes the same path as the system back key.
        this.onBackPressed();
    }

}
