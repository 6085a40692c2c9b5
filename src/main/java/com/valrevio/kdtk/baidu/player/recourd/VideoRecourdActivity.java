/*
 * Shows the play history list in the base activity's content area and adds an edit toggle to the
 * header bar. The toggle keeps its state in the view tag (0 normal, 1 editing). Each tap flips the
 * label and passes the new state to the history fragment.
 */
package com.valrevio.kdtk.baidu.player.recourd;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.fragment.PlayHistoryFragment;
import com.valrevio.kdtk.util.DisplayUtil;

public class VideoRecourdActivity extends SimpleActivity {

    TextView editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is added before super.onCreate, so it is already in the intent when the base
        // class's onCreate runs.
        getIntent().putExtra("type", 0);
        super.onCreate(savedInstanceState);

        setTitleText("播放历史");
        // toggleEditMode casts this inherited field to PlayHistoryFragment, so it must stay that
        // type.
        fragment = new PlayHistoryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
        addHelpButton();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void addHelpButton() {
        RelativeLayout head = (RelativeLayout) findViewById(R.id.common_head_id);
        Context mcontext = getLayoutInflater().getContext();
        editButton = new TextView(mcontext);
        // Full header height with WRAP_CONTENT width, pinned to the right edge. Gravity CENTER
        // then centers the text within that tall box.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        editButton.setGravity(Gravity.CENTER);
        editButton.setLayoutParams(p);
        editButton.setPadding(DisplayUtil.dipToPixels(getResources(), 20), 0,
                DisplayUtil.dipToPixels(getResources(), 10), 0);
        editButton.setText("编辑");
        // The tag is the edit-state flag read back as an Integer in toggleEditMode; it starts in
        // normal state.
        editButton.setTag(0);
        editButton.setTextColor(-15102498);
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_small));
        head.addView(editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode(v);
            }
        });
    }

    /**
     * Example: tag 0 becomes label "取消", tag 1 and onEditClick(1); tag 1 goes back to "编辑", tag 0
     * and onEditClick(0). Any other tag value leaves everything unchanged.
     */
    protected void toggleEditMode(View view) {
        int tag = (Integer) view.getTag();
        // 判断编辑状态
        /*
         * 0：普通状态；1：编辑状态
         */
        switch (tag) {
            case 0:
                editButton.setText("取消");
                view.setTag(1);
                ((PlayHistoryFragment) fragment).onEditClick(1);
                break;
            case 1:
                editButton.setText("编辑");
                view.setTag(0);
                ((PlayHistoryFragment) fragment).onEditClick(0);
                break;
            default:
                break;
        }

    }

}
