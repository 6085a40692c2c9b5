/*
 * Single-fragment host whose content is chosen by the "type" extra. Most cases set the header
 * title, build a fragment with arguments taken from the intent, and place it in content_layout. A
 * missing type or a missing required extra ends the activity at once. showResourceList is a static
 * launcher for the QR resource case. The help button added for classrooms opens the join-classroom
 * screen with the current fragment.
 */
package com.valrevio.kdtk.activity.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralriro.tool.StringUtil;
import com.yt.ytdeep.client.dto.GoodsDTO;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.JoinOnlineClassRoomActivity;
import com.valrevio.kdtk.fragment.BookListFragment;
import com.valrevio.kdtk.fragment.ClassroomListFragment;
import com.valrevio.kdtk.fragment.GoodsDetailFragment;
import com.valrevio.kdtk.fragment.HeadlessFragment;
import com.valrevio.kdtk.fragment.OrderListFragment;
import com.valrevio.kdtk.fragment.OrderStateFragment;
import com.valrevio.kdtk.fragment.ShippingAddressFragment;
import com.valrevio.kdtk.manager.OrderStateHelper;
import com.valrevio.kdtk.model.Address;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.qr.GridResultFragment;

public class SimpleActivity extends BaseFragmentActivity {
    /**
     * Protected so subclasses and onHelpClicked can use the fragment on screen; it is set by
     * whichever case builds one.
     */
    protected Fragment fragment;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.simple_activity, null);
        setContentView(layout1);
        int type = getIntent().getIntExtra("type", -1);

        // -1 means no type extra was passed. Values with no matching case fall through the switch
        // and leave the content empty.
        if (type == -1) {
            finish();
            return;
        }
        switch (type) {
            case 9:{
                String qrcode = getIntent().getStringExtra("qrcode");
                // A blank or missing qrcode ends the screen instead of showing the resource grid.
                if (!StringUtil.isBlank(qrcode)) {
                    setTitleText("资源列表");
                    fragment = new GridResultFragment();
                    fragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
                } else {
                    finish();

                }
                break;
            }
            case 10: {
                long bookId = getIntent().getLongExtra("bookId", -1);
                String bookName = getIntent().getStringExtra("bookName");
                // A bookId of -1 means the extra was absent; a null or empty bookName also ends
                // the screen.
                if (Long.valueOf(-1).equals(bookId)||TextUtils.isEmpty(bookName)) {
                    finish();
                } else {
                    setTitleText(bookName);
                    fragment = new BookListFragment();
                    fragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
                }
                break;
            }

            case 1: {
                // which 1 gives the classroom title plus the help button; which 2 gives the book
                // title; any other value keeps the classroom title without a button. The fragment
                // is the same in every case.
                int which = getIntent().getIntExtra("which", 0);
                String title="课堂";
                if (which == 1) {
                    title="课堂";
                    addHelpButton();
                } else if (which == 2) {
                    title="书籍";
                }
                setTitleText(title);
                fragment = new ClassroomListFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
                break;
            }

            case 2: {
                setTitleText("我的错题");
                break;
            }
            case 3: {
                showShippingFragment();
                break;
            }
            case 5: {
                showFragmentWithoutHead();
                break;
            }
            case 6: {
                showGoodsDetailFragment();
                break;
            }

            case 7:{
                showOrderStateFragment();
                break;
            }

            case 8:{
                setTitleText("全部订单");
                fragment = new OrderListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
                break;
            }
        }
    }
    public static void showResourceList(Context context, String qrcode,boolean review){
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra("qrcode", qrcode);
        intent.putExtra("review", review);
        intent.putExtra("type", 9);
        // A context that is not an Activity has no task to launch into, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such a start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets canFinish to false on this activity's own intent, so anything that later reads
     * getIntent sees it. It then removes the common header from its parent before adding
     * HeadlessFragment.
     */
    private void showFragmentWithoutHead() {
        getIntent().putExtra("canFinish", false);
        View head = findViewById(R.id.common_head_id);
        ViewGroup parent = (ViewGroup) head.getParent();
        parent.removeView(head);
        fragment = new HeadlessFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    private void showOrderStateFragment() {
        Address address = (Address) getIntent().getSerializableExtra("address");
        UserOrderDTO order = (UserOrderDTO) getIntent().getSerializableExtra("order");
        if (order == null || address == null) {
            finish();
            return;
        }
        // The title is the order's state text for online payment, computed by OrderStateHelper.
        setTitleText(OrderStateHelper.getInstance().getOrderStateOfOnlinePayment(order));
        fragment = new OrderStateFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    /**
     * The fragment is created before the null check. A missing goods extra still ends the screen,
     * and nothing is committed.
     */
    private void showGoodsDetailFragment() {
        setTitleText("资料详情");
        fragment = new GoodsDetailFragment();
        GoodsDTO goods = (GoodsDTO) getIntent().getSerializableExtra("data");
        if (goods == null) {
            finish();
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goods);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
        }
    }


    private void showShippingFragment() {
        setTitleText("收货地址");
        GoodsDTO goods = (GoodsDTO) getIntent().getSerializableExtra("data");
        if (goods == null) {
            finish();
            return;
        } else {
            fragment = new ShippingAddressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goods);
            // The quantity defaults to 1 when the launcher passed no "num".
            bundle.putInt("num", getIntent().getIntExtra("num", 1));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
        }
    }

    /**
     * Protected so subclasses can swap the header icon used by addHelpButton.
     */
    protected int getHelpIconResource() {
        return R.drawable.icon_join_classroom;
    }

    protected void onHelpClicked() {
           // Passes the current fragment and request code 1001 to the join-classroom launcher.
           JoinOnlineClassRoomActivity.toActivity(fragment, 1001);
    }

    /**
     * Appends an icon to the common header, aligned right and centered vertically. Its left and
     * right padding (20 and 15 dp) is converted to pixels with DisplayUtil.dipToPixels, and taps
     * go to onHelpClicked.
     */
    protected void addHelpButton() {
        RelativeLayout head = (RelativeLayout) findViewById(R.id.common_head_id);

        Context context = getLayoutInflater().getContext();
        ImageView help = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        help.setLayoutParams(params);
        help.setPadding(DisplayUtil.dipToPixels(getResources(), 20), 0, DisplayUtil.dipToPixels(getResources(), 15), 0);
        help.setImageResource(getHelpIconResource());
        head.addView(help);
        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelpClicked();
            }
        });

    }
}
