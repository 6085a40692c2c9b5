/*
 * A quantity picker: an EditText holding the number sits between minus and plus images, and the
 * current count is kept as an Integer in the EditText's tag. Taps left or right of the text box
 * step the count down or up, and afterTextChanged parses typed text back into the tag. On API
 * levels above 15, a global layout listener estimates the soft keyboard height, passes the
 * ScrollDelegate the distance needed to clear it, and calls scrollBack once it closes. The view
 * needs an Activity context, because that listener casts the context to Activity.
 */
package com.valrevio.kdtk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralriro.tool.StringUtil;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.ViewLocationUtil;

public class GoodsNumView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private ImageView minusView;
    private ImageView plusView;
    private EditText numEdit;
    private ScrollDelegate delegate;
    /**
     * Set when the delegate was asked to scroll for the keyboard, so scrollBack runs only once
     * after it closes.
     */
    private boolean keyboardShown;

    public ScrollDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ScrollDelegate delegate) {
        this.delegate = delegate;
    }

    public GoodsNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public GoodsNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsNumView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
        inflate(context, R.layout.goods_num_view, this);
        minusView = (ImageView) findViewById(R.id.iv_release);
        plusView = (ImageView) findViewById(R.id.iv_add);
        numEdit = (EditText) findViewById(R.id.et_num);
        numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numEdit.setCursorVisible(false);
        // Runs before the TextWatcher is added, so the initial text of 1 does not trigger
        // afterTextChanged.
        setNum(1);
        numEdit.addTextChangedListener(this);
        if (Build.VERSION.SDK_INT > 15) {
            registerKeyboardListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen x is compared with the edit box's screen edges from ViewLocationUtil; touches
        // over the box itself change nothing.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            int leftX = ViewLocationUtil.getLocationLeftX(numEdit);
            int rightX = ViewLocationUtil.getLocationRightX(numEdit);
            if (event.getRawX() < leftX) {
                decreaseNum();
            } else if (event.getRawX() > rightX) {
                increaseNum();
            }
            // Other actions return true, which keeps the gesture coming so its ACTION_UP reaches
            // this method.
            return false;
        }
        return true;
    }

    private void registerKeyboardListener() {
        numEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /* 获取主窗体的可见区域 */
                Rect location = new Rect();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(location);
                int screenHeight = ((Activity) getContext()).getWindow().getDecorView().getRootView().getHeight();
                /* 根据屏幕高度和窗口可见区域高度差值得到输入法高度 */
                int heightDifferent = screenHeight - location.bottom;
                if (delegate != null) {
                    int y = ViewLocationUtil.getLocationBottomY(numEdit);
                    // Example: a 1920 screen with visible bottom 1200 gives a keyboard of 720; an
                    // edit box ending at y 1500 is 420 from the bottom, so the delegate scrolls by
                    // 300.
                    int offset = screenHeight - y;
                    if (offset < heightDifferent) {
                        keyboardShown = true;
                        delegate.scrollOffset(heightDifferent - offset);
                        numEdit.setCursorVisible(true);
                    }
                    if (heightDifferent == 0 && keyboardShown) {
                        // An empty box is reset to 1 when the keyboard closes.
                        if (StringUtil.isBlank(numEdit.getText().toString())) {
                            setNum(1);
                        }
                        keyboardShown = false;
                        delegate.scrollBack();
                        numEdit.setCursorVisible(false);
                    }
                }
            }
        });
    }

    private void moveCursorToEnd() {
        int length = numEdit.getText().toString().length();
        numEdit.setSelection(length);
    }

    public int getNum() {
        // The tag is an Integer set by setNum or afterTextChanged.
        return (Integer) numEdit.getTag();
    }

    private void setNum(int num) {
        // The tag is set before the text, since setText fires afterTextChanged, which may read the
        // tag.
        numEdit.setTag(num);
        numEdit.setText("" + num);
    }

    private void decreaseNum() {
        int num = (Integer) numEdit.getTag();
        // Stops at 1, so stepping never takes the count below 1.
        if (num > 1) {
            num--;
            setNum(num);
        }
    }

    private void increaseNum() {
        int num = (Integer) numEdit.getTag();
        // Steps while the count is at most 500, so stepping reaches 501 at most.
        if (num <= 500) {
            num++;
            setNum(num);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == minusView) {
            decreaseNum();
        } else if (v == plusView) {
            increaseNum();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A leading zero is replaced by 1, so 05 becomes 15; the setText re-enters this method,
        // which then stores 15 in the tag.
        if (s.length() > 0 && s.charAt(0) == '0') {
            numEdit.setText("1" + s.subSequence(1, s.length()));
        } else {
            String text = s.toString();
            // Blank text leaves the tag unchanged.
            if (StringUtil.isNotBlank(text)) {
                // Digits beyond int range make Integer.valueOf throw NumberFormatException; the
                // previous value is then shown again.
                try {
                    numEdit.setTag(Integer.valueOf(text));
                } catch (NumberFormatException e) {
                    setNum((Integer) numEdit.getTag());
                }
            }
            // Keeps the cursor after the last digit, including after a rewrite by setNum.
            moveCursorToEnd();
        }
    }

    /**
     * Callbacks for the keyboard listener; both do nothing unless overridden.
     */
    public static class ScrollDelegate {
        public void scrollOffset(int scrollOffsetY) {

        }

        public void scrollBack() {

        }
    }

}
