/*
 * Shows one purchasable content item in a hosted fragment, with a buy button whose label and
 * confirm dialog depend on whether the cached balance covers the price. onCreate accepts only the
 * content-buy order type with a valid id. It hosts a ContentGoodsFragment and waits for that
 * fragment's load callback to fill goodsOrder before showing the button. Tapping the button opens
 * either a payment confirmation that calls the order service or a recharge prompt that launches
 * ServiceActivity, and a successful recharge re-reads the balance and reopens the dialog. A
 * confirmed purchase returns the item id to the caller as RESULT_OK.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.fragment.ContentGoodsFragment;
import com.valrevio.kdtk.fragment.GoodsDetailFragment;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.SpanUtil;
import com.valrevio.kdtk.util.ViewLocationUtil;

public class BuyGoodsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_RECHARGE = 1001;

    /**
     * From an Activity context this starts for a result with reqCode, so the caller can receive
     * the bought id. From any other context reqCode is ignored and FLAG_ACTIVITY_NEW_TASK is
     * added, because startActivity from a non-activity context needs it.
     */
    public static void toActivity(Context context, int type, long id, int reqCode) {
        Intent intent = new Intent(context, BuyGoodsActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("id",id);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,reqCode);
        }
        else
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Holds amounts in the unit fen2Yuan converts from. remainCost is recomputed only in the
     * constructor and in setBalance, so setPrice leaves it as it was. For example, balance 500 and
     * price 800 give -300, which the button shows as a shortfall of 300.
     */
    public static class GoodsOrder {
        private long balance;
        private long price;
        private String name;
        private long id;
        private long remainCost;

        public long getRemainCost() {
            return remainCost;
        }

        public GoodsOrder(long balance, long price, String name, long id) {
            this.balance = balance;
            this.price = price;
            this.name = name;
            this.id = id;
            remainCost = balance - price;
        }

        public long getBalance() {
            return balance;
        }

        public void setBalance(long balance) {
            this.balance = balance;
            remainCost = balance - price;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    public interface OnLoadListener {
        void onLoadComplete(GoodsOrder goodsOrder);
    }

    GoodsDetailFragment contentFragment;

    /**
     * goodsOrder stays null until the fragment calls this. The button is made visible only here,
     * because refreshBuyButton and showBuyDialog both read goodsOrder.
     */
    private OnLoadListener loadListener = new OnLoadListener() {
        @Override public void onLoadComplete(GoodsOrder _goodsOrder) {
            goodsOrder = _goodsOrder;
            refreshBuyButton();
            buyButton.setVisibility(View.VISIBLE);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Registering before the early finish() checks means onDestroy's unregisterReceiver always
        // has a matching registration.
        registerReceiver(balanceReceiver, new IntentFilter(ActionConstants.getHomeUpdateAction()));
        int type = getIntent().getIntExtra("type",-1);
        // -1 is the default when the caller passed no type extra.
        if (Integer.valueOf(-1).equals(type)) {
            finish();
            return;
        }
        buyButton = (TextView) findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(this);
        // contentFragment is only created for this type; for any other type the screen finishes
        // before the replace below.
        if (UserOrderDTO.USERORDER_ORDERTYPE_BUY_CR.equals(type)) {
            setTitleText("内容");
            long id = getIntent().getLongExtra("id",-1);
            if (Long.valueOf(-1).equals(id)) {
                finish();
                return;
            }
            contentFragment = new ContentGoodsFragment();
            ((ContentGoodsFragment)contentFragment).setDelegate(loadListener);
            contentFragment.setArguments(getIntent().getExtras());
        }

        // Still null when the type is not the content-buy type, because only that branch creates
        // the fragment.
        if (contentFragment == null) {
            finish();
            return;
        }
        // The fragment receives the same extras (type and id) that this screen was started with.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,contentFragment).commit();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(balanceReceiver);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECHARGE:
                // After a successful recharge, the new balance is taken from BalanceCache and
                // remainCost is recomputed before the dialog reopens, so the user can go straight
                // to paying.
                if (RESULT_OK == resultCode) {
                    long balance = BalanceCache.getInstance().getBalance();
                    goodsOrder.setBalance(balance);
                    refreshBuyButton();
                    showBuyDialog();
                }
                break;
        }
    }

    GoodsOrder goodsOrder;

    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Forwards the home-update broadcast to the fragment.
            contentFragment.onActivityReceive(context,intent);
        }
    };

    private TextView buyButton;
    private void refreshBuyButton() {
        // Zero remaining counts as affordable. A negative remainCost is shown as a positive
        // recharge amount through Math.abs.
        if (goodsOrder.getRemainCost() >= 0l)
            buyButton.setText("立即购买（余额"+ViewLocationUtil.fen2Yuan(goodsOrder.getBalance())+"）");
        else
            buyButton.setText("余额不足（充值"+ ViewLocationUtil.fen2Yuan(Math.abs(goodsOrder.getRemainCost()))+"）");
    }

    private void showBuyDialog() {
        Dialog dialog;
        // Same affordability test as refreshBuyButton. It picks the payment confirmation or the
        // recharge prompt.
        if (goodsOrder.getRemainCost() >= 0l) {
            String title = "购买“"+goodsOrder.getName()+"”";
            // Start offset 2 leaves the first two characters unstyled so only the quoted name is
            // highlighted; offset 3 below does the same for the amount after the three-character
            // prefix.
            SpannableString titleSpan = createTitleSpan(title, 2, 15);
            String des = "将支付"+ViewLocationUtil.fen2Yuan(goodsOrder.getPrice());
            SpannableString desc = createTitleSpan(des, 3, 16);
            dialog = DialogManager.getInstance().getConfirmDialog(
                    BuyGoodsActivity.this,
                    titleSpan,
                    desc,
                    new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // The clicked view's tag is cast to the Dialog so it can be dismissed.
                            Dialog dialog = (Dialog) view.getTag();
                            dialog.dismiss();
                            // The loading dialog shown here is closed by BuyResultHandler in both
                            // its success and failure paths.
                            showLoadingDialog("支付中...");
                            UserOrderService userOrderService = BeanManager.getBean(UserOrderService.class);
                            userOrderService.buycr(goodsOrder.getId(), new BuyResultHandler());
                        }
                    });
        } else {
            String title = "购买";
            SpannableString titleSpan = SpanUtil.getSizeSpanSpToPx(BuyGoodsActivity.this, title, 0,
                    title.length(), 18);
            dialog = DialogManager.getInstance().getConfirmDialog(BuyGoodsActivity.this, titleSpan, new SpannableString("金币不足,是否进行充值"), new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Dialog dialog = (Dialog) view.getTag();
                    dialog.dismiss();
                    Intent intent = new Intent(BuyGoodsActivity.this, ServiceActivity.class);
                    // Passes the shortfall, for example 300 when the balance is 500 and the price
                    // 800. The result comes back through onActivityResult under
                    // REQUEST_CODE_RECHARGE.
                    intent.putExtra("need",Math.abs(goodsOrder.getRemainCost()));
                    startActivityForResult(intent,REQUEST_CODE_RECHARGE);
                }
            });
        }
        dialog.show();
    }

    @Override public void onClick(View view) {
        showBuyDialog();
    }

    /**
     * Applies the red foreground colour and the sp-to-px size from start to the end of the string.
     */
    private SpannableString createTitleSpan(String title, int start, int textSize) {
        SpannableString span = SpanUtil.getForegroundColorSpan(BuyGoodsActivity.this, title, start,
                title.length(), 0xfff25d5d);
        // 标题字体设置
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(SpanUtil.sp2px(BuyGoodsActivity.this, textSize));
        span.setSpan(sizeSpan, start, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    class BuyResultHandler implements INetDataHandler<BaseType> {

        @Override public void bizSuccess(BaseType data) {
            // The result is handled only when dismissLoadingDialog() returns true.
            if(dismissLoadingDialog()){
                // The result is read as two comma-separated fields: the new balance, then a flag
                // compared with BaseType.BOOLEAN_TRUE. For example, "1200,<true flag>" stores 1200
                // as the cached balance and closes the screen with the item id.
                final String[] split = data.getResult().split(",");
                if (BaseType.BOOLEAN_TRUE.equals(split[1])) {
                    BalanceCache.getInstance().updateBanlance(Long.valueOf(split[0]));
                    CustomToast.showToast("购买【" + goodsOrder.getName() + "】成功，请使用该资源~", 3900);
                    Intent intent = new Intent();
                    intent.putExtra("id", goodsOrder.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CustomToast.showToast("抱歉，购买【" + goodsOrder.getName() + "】失败~", 3900);
                }
            }
        }

        @Override public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> netResponse) {
            // Only hides the loading dialog; the screen stays open and nothing is toasted here.
            dismissLoadingDialog();
            return false;
        }
    }
}
