/*
 * Lets the user choose how many questions each of three exercise types serves, shows the current
 * counts, and saves a change through UserAttrService. Three parallel arrays indexed 0 to 2 tie
 * each layout row to its label, its exercise type and its last saved text, and each number view
 * carries that index as its tag. Tapping a number slides in a cyclic wheel of counts 5 to 38,
 * attached over the page. Confirming writes the new text at once and sends it, and a failed save
 * restores the earlier text. The wheel container is detached when its hide animation ends.
 */
package com.valrevio.kdtk.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.sdk.service.UserAttrService;
import com.valrevio.kdtk.wheel.WheelArrayAdapter;
import com.valrevio.kdtk.wheel.WheelView;

import java.util.Map;
import java.util.Set;

/**
 * 题数设置页.
 */
public class ExerciseNumSetting extends BaseActivity2 implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Inclusive range of selectable counts: wheel item i shows i + MIN_EXERCISE_NUM, giving 34
     * options from 5 to 38.
     */
    private static final int MIN_EXERCISE_NUM = 5;
    private static final int MAX_EXERCISE_NUM = 38;

    private Integer[] numOptions;
    private LinearLayout rootView;
    private FrameLayout wheelContainer;
    private LinearLayout wheelContent;
    private View emptyView;
    /**
     * typeLabels, childIndexes, exerciseTypes and savedNumTexts are parallel arrays, indexed by
     * row 0 to 2.
     */
    private String[] typeLabels = { "快速练习", "专项练习", "错题练习" };
    /**
     * Child positions of the three type rows inside root_view; each row holds its label at child 0
     * and its number view at child 1.
     */
    private int[] childIndexes = { 4, 6, 8 };
    private Integer[] exerciseTypes = { UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SMART,
            UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SPECIAL, UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_MISTAKE };
    /**
     * Text of a row before its latest confirmed change, used to put it back if the save fails.
     */
    private String[] savedNumTexts = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_num_setting);
    }

    private ViewGroup getTypeRow(int index) {
        return (ViewGroup) rootView.getChildAt(childIndexes[index]);
    }

    @Override
    protected void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("题数设置");
        rootView = (LinearLayout) findViewById(R.id.root_view);
        for (int i = 0; i < typeLabels.length; i++) {
            ViewGroup group = getTypeRow(i);
            TextView label = getTextChild(group, 0);
            label.setText(typeLabels[i]);
            TextView numView = getNumView(i);
            // Later code reads this row-index tag to find the type and saved text for a tapped
            // number view.
            numView.setTag(i);
            numView.setOnClickListener(this);
        }
        // Inflated without a parent; showWheel attaches it to root_view's parent and
        // onAnimationEnd detaches it.
        wheelContainer = (FrameLayout) this.getLayoutInflater().inflate(R.layout.exercise_num_setting_wheel, null);
        View cancleView = wheelContainer.findViewById(R.id.tv_cancle);
        cancleView.setOnClickListener(this);
        View sureView = wheelContainer.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(this);
        emptyView = wheelContainer.findViewById(R.id.v_empty);
        wheelContent = (LinearLayout) wheelContainer.findViewById(R.id.content_layout);
        // 38 - 5 + 1 = 34 entries, filled with 5, 6, ..., 38.
        numOptions = new Integer[MAX_EXERCISE_NUM - MIN_EXERCISE_NUM + 1];
        for (int i = 0; i < numOptions.length; i++) {
            numOptions[i] = i + MIN_EXERCISE_NUM;
        }

        WheelArrayAdapter<Integer> numAdapter = new WheelArrayAdapter<Integer>(numOptions);
        WheelView wv = getWheelView();
        // The wheel is cyclic, so scrolling past 38 wraps to 5.
        wv.setCyclic(true);
        wv.setAdapter(numAdapter);
    }

    private WheelView getWheelView() {
        return (WheelView) wheelContent.findViewById(R.id.wheel_view);
    }

    private TextView getTextChild(ViewGroup view, int index) {
        return (TextView) view.getChildAt(index);
    }

    private TextView getNumView(int index) {
        return getTextChild(getTypeRow(index), 1);
    }

    @Override
    protected void initDatas() {
        showLoading();
        UserAttrService uas = BeanManager.getBean(UserAttrService.class);
        uas.getExerciseItemNum(new ExerciseNumHandler());
    }

    /**
     * Fills each row from a map of exercise type to count, then hides loading, even when the map
     * is null.
     */
    class ExerciseNumHandler implements INetDataHandler<Map<Integer, Integer>> {

        public ExerciseNumHandler() {

        }

        @Override
        public void bizSuccess(Map<Integer, Integer> t) {
            if (t != null) {
                Set<Integer> types = t.keySet();
                for (Integer type : types) {
                    // Any type that typeToIndex does not match falls back to row 0.
                    int index = typeToIndex(type);
                    int num = t.get(type);
                    TextView numView = getNumView(index);
                    // Counts are shown with the 道 suffix, which parseNum relies on to read them
                    // back.
                    numView.setText(num + "道");
                }
            }
            hideLoading();
        }

        @Override
        public boolean bizFail(RPCResult<Map<Integer, Integer>> rpc, NetResponse<Map<Integer, Integer>> response) {
            hideLoading();
            return false;
        }

    }

    /**
     * Keeps the number view whose count was sent, so a failure can restore that row.
     */
    class UpdateItemNumHandler implements INetDataHandler<BaseType> {
        TextView numView;

        public UpdateItemNumHandler(TextView numView) {
            this.numView = numView;
        }

        @Override
        public void bizSuccess(BaseType t) {

        }

        @Override
        public boolean bizFail(RPCResult<BaseType> rpc, NetResponse<BaseType> response) {
            // System-level errors get no toast here; other failures show the server message.
            if (!rpc.isSystemLevelError()) {
                CustomToast.showToast(rpc.getMsg());
            }

            // Reverts the row to the text saved before the change.
            int index = (Integer) numView.getTag();
            numView.setText(savedNumTexts[index]);
            return false;
        }

    }

    @Override
    protected void bindActions() {
        // Tapping the dimmed area does not close the wheel; only cancel and sure do.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到下层
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A number view opens the wheel only if its id is tv_num; the tapped view is kept as the
        // container's tag for confirmSelection.
        if (v.getId() == R.id.tv_num) {
            wheelContainer.setTag(v);
            showWheel((TextView) v);
        } else if (v.getId() == R.id.tv_cancle) {
            hideWheel();
        } else if (v.getId() == R.id.tv_sure) {
            confirmSelection();
        }
    }

    private void confirmSelection() {
        WheelView wv = (WheelView) wheelContainer.findViewById(R.id.wheel_view);
        TextView numView = (TextView) wheelContainer.getTag();
        int index = (Integer) numView.getTag();
        // A blank row falls back to its hint, so parseNum has text to read.
        if (StringUtil.isBlank(numView.getText().toString())) {
            numView.setText(numView.getHint().toString());
        }
        // Recorded before any change, so a failed save can restore it.
        savedNumTexts[index] = numView.getText().toString();
        // 保存设置
        int newNum = numOptions[wv.getCurrentItem()];
        if (parseNum(numView.getText().toString()) != newNum) {
            numView.setText(newNum + "道");
            saveNum(newNum + "", numView);
        }
        hideWheel();
    }

    private void saveNum(String itemNum, TextView numView) {
        UserAttrService uas = BeanManager.getBean(UserAttrService.class);
        int index = (Integer) numView.getTag();
        // The exercise type and the count are both sent as decimal strings.
        uas.updateExerciseItemNum(exerciseTypes[index] + "", itemNum, new UpdateItemNumHandler(numView));
    }

    private void hideWheel() {
        // Only the wheel animation gets the listener, so its end alone detaches the container; the
        // dimmed area's fade has no listener.
        AnimationSet wheelOut = (AnimationSet) AnimationUtils.loadAnimation(rootView.getContext(),
                R.anim.out_to_bottom_fade);
        wheelContent.startAnimation(wheelOut);
        wheelOut.setAnimationListener(this);

        Animation emptyAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.out_to_hidden);
        emptyAnimation.setDuration(200);
        emptyView.startAnimation(emptyAnimation);
    }

    /**
     * Reads the number before the first 道, so 12道 gives 12; text without that character makes
     * substring throw.
     */
    private int parseNum(String numTextView) {
        String numStr = numTextView.substring(0, numTextView.indexOf("道"));
        return Integer.valueOf(numStr);
    }

    private void showWheel(TextView numView) {
        // Skips opening while wheelContent still holds an animation from an earlier show or hide.
        if (wheelContent.getAnimation() != null) {
            return;
        }
        FrameLayout wheelContainerParent = (FrameLayout) rootView.getParent();
        wheelContainerParent.addView(wheelContainer);
        WheelView wv = (WheelView) wheelContainer.findViewById(R.id.wheel_view);
        if (StringUtil.isBlank(numView.getText().toString())) {
            numView.setText(numView.getHint().toString());
        }
        int currentNum = parseNum(numView.getText().toString());
        // Example: 12道 selects item 12 - 5 = 7, which holds 12.
        wv.setCurrentItem(currentNum - MIN_EXERCISE_NUM);
        Animation wheelIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.in_from_bottom);
        wheelIn.setDuration(200);
        wheelContent.startAnimation(wheelIn);
        Animation emptyAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.in_from_hidden);
        // The dimmed area fades in over 400 ms, twice the 200 ms slide of the panel.
        emptyAnimation.setDuration(400);
        emptyView.startAnimation(emptyAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (wheelContainer.getParent() != null) {
            FrameLayout wheelContainerParent = (FrameLayout) wheelContainer.getParent();
            wheelContainerParent.removeView(wheelContainer);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Maps a type constant to its row; unknown or null types give 0, the row of
     * USEREXCERCISE_EXCERTYPE_SMART.
     */
    private int typeToIndex(Integer type) {
        int index = 0;
        if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SMART.equals(type)) {
            index = 0;
        } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SPECIAL.equals(type)) {
            index = 1;
        } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_MISTAKE.equals(type)) {
            index = 2;
        }
        return index;
    }
}
