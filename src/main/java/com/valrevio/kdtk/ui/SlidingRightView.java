/*
 * A panel with a title and two buttons. onFinishInflate binds the views and registers the panel as
 * their click listener. onClick forwards each tap to the delegate by view id, and setText picks
 * the button texts, and sometimes the title, from a mode code. A null delegate makes taps do
 * nothing.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;

public class SlidingRightView extends RelativeLayout implements  View.OnClickListener{
    private ClickListener delegate;

    public ClickListener getDelegate() {
        return delegate;
    }

    public void setDelegate(ClickListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class ClickListener{
        public void  onClickDo(){};
        public void  onClickBack(){};
    }


    TextView titleView;
    TextView doView;
    TextView backView;

    public SlidingRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRightView(Context context) {
        super(context);
    }

    // the source code picks the texts of the title and both buttons
    public void setText(String title,final int friendlyFrom ){
        titleView.setText(title);
        switch (friendlyFrom)
        {

            case 1:
                doView.setText("继续练习");
                backView.setVisibility(GONE);
                break;

            case 2:
                doView.setText("继续练习");
                backView.setText("返回首页");
                break;

            case 3:
                doView.setText("继续练习");
                backView.setText("返回我的练习");
                break;
            case 4:
                titleView.setText("你已浏览完当前考点所有收藏题目");
                doView.setText("重新浏览");
                backView.setText("返回我的收藏");
                break;
            case 5:
                titleView.setText("你已浏览完当前考点所有错题");
                doView.setText("重新浏览");
                backView.setText("返回我的错题");
                break;

            case 6:
                doView.setText("本章练习");
                backView.setText("返回首页");
                break;
            case 7:
                doView.setText("本章练习");
                backView.setText("返回我的收藏");
                break;
            case 8:
                titleView.setText("你已浏览完当前收藏知识点");
                doView.setText("重新浏览");
                backView.setText("返回我的收藏");
                break;
            case 9:
                titleView.setText("你已浏览完当前考点所有笔记题目");
                doView.setText("重新浏览");
                backView.setText("返回我的笔记");
                break;
            case 10:
                titleView.setText("你已浏览完当前考点所有笔记知识点");
                doView.setText("本章练习");
                backView.setText("返回我的笔记");
                break;

        }
    }

    @Override
    protected void onFinishInflate()
    {
        titleView = (TextView) this.findViewById(R.id.tv_sliding_title);
        doView = (TextView) this.findViewById(R.id.tv_sliding_do);
        backView = (TextView) this.findViewById(R.id.tv_sliding_back);
        doView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if(delegate != null) {
            // Taps are told apart by view id, since the same listener serves both buttons.
            if (v.getId() == R.id.tv_sliding_do)
                delegate.onClickDo();
            else if (v.getId() == R.id.tv_sliding_back)
                delegate.onClickBack();
        }
    }
}
