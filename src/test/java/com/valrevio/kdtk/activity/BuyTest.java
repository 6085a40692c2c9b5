/*
 * Drives the purchase screens under Robolectric as logged-in user 1. It covers buying a paid QR
 * resource from the wallet, the service screen's course list and recharge prompt, ordering a good
 * through the list, detail, address and state screens, and the quantity field's limit. The balance
 * is written directly into the server's store, and the helpers find views by predicate and wait
 * until asynchronous loads have drawn them.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.qr.QRResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import testsupport.AppTest;

/**
 * 小明 buys the paid code 9004 (800 fen), looks at his courses on the service screen, orders a good.
 * Billing is always unpaid; only the test fills his wallet on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends AppTest {

	@Before
	public void login() {
		Activity a = Screens.login("13800000000", "123456");
		// Drains the intents started during login, so later next() calls see only intents from the
		// screen under test.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Waits until the activity has started another one, then takes that intent off the queue, so
	 * each call returns the next intent.
	 */
	static Intent next(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Depth-first, pre-order search: the view itself first, then each child in order; the first
	 * match wins, and null means no match.
	 */
	public static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View text(Activity a, String text) {
		// Waits for a TextView whose whole text equals this string, then searches again to return
		// it.
		waitFor(() -> find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null);
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	static ListView list(Activity a, int count) {
		waitFor(() -> {
			// Waits until the first ListView in the window has an adapter with exactly count
			// items, so a partial load does not pass.
			ListView lv = (ListView) find(a.getWindow().getDecorView(), v -> v instanceof ListView);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == count;
		});
		return (ListView) find(a.getWindow().getDecorView(), v -> v instanceof ListView);
	}

	void balance(long fen) {
		// Finds or creates user 1's wallet record and sets its balance in fen; 1000 shows as 10.00
		// yuan.
		JSONObject w = server.store().first("wallet", x -> x.getLongValue("userId") == 1);
		if (w == null) {
			w = new JSONObject();
			w.put("userId", 1);
			server.store().add("wallet", w);
		}
		w.put("balance", fen);
	}

	static void confirm() {
		// Clicks OK on the most recent dialog, which is the confirmation each purchase shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void aPaidCodeIsBoughtOnlyWithEnoughCoinsAndItsResourceOpensAfter() throws Exception {
		QRResultActivity qr = open(QRResultActivity.class, new Intent().putExtra("qrcode", "zzm9004").putExtra("review", true));
		// The resource list for code 9004 has two rows; row 1 is the paid resource.
		ListView res = list(qr, 2);
		// Drops intents the result screen started while loading, so next(qr) returns only the one
		// started by the click.
		while (shadowOf(qr).getNextStartedActivity() != null) {
		}
		res.performItemClick(res.getChildAt(1), 1, 0);
		Intent toBuy = next(qr);
		BuyGoodsActivity buy = open(BuyGoodsActivity.class, toBuy);
		TextView button = (TextView) buy.findViewById(R.id.tv_buy);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		// The shortfall is the price minus the balance; with no wallet yet it is the whole 800
		// fen, shown as 8.00.
		assertEquals("余额不足（充值8.00元）", button.getText().toString());

		// short of coins: the recharge for the shortfall, which is unavailable
		button.performClick();
		confirm();
		Intent recharge = next(buy);
		assertEquals(800, recharge.getLongExtra("need", 0));
		ServiceActivity service = open(ServiceActivity.class, recharge);
		assertEquals("金币不足，还需充值8.00元", ((TextView) service.findViewById(R.id.tv_tip)).getText().toString());
		text(service, "确认充值").performClick();
		toast("充值暂不可用");

		balance(1000);
		// The home-update broadcast makes the buy screen reload the balance; 1000 fen now covers
		// the 800 fen price.
		buy.sendBroadcast(new Intent(ActionConstants.getHomeUpdateAction()));
		waitFor(() -> button.getText().toString().equals("立即购买（余额10.00元）"));
		// spent elsewhere meanwhile: the backend refuses
		balance(300);
		button.performClick();
		confirm();
		toast("抱歉，购买【高数公式汇总】失败~");
		assertFalse(buy.isFinishing());
		assertTrue(server.store().list("purchase").isEmpty());

		balance(1000);
		button.performClick();
		confirm();
		toast("购买【高数公式汇总】成功，请使用该资源~");
		assertTrue(buy.isFinishing());
		// 1000 minus the 800 price leaves 200 fen.
		assertEquals(200, server.store().first("wallet", x -> true).getLongValue("balance"));
		assertEquals(9004, server.store().first("purchase", x -> x.getLongValue("userId") == 1).getLongValue("crId"));

		// Hands the buy screen's result back to the QR screen, which starts a fresh result screen
		// that now treats the resource as bought.
		shadowOf(qr).receiveResult(toBuy, Activity.RESULT_OK, shadowOf(buy).getResultIntent());
		QRResultActivity again = open(QRResultActivity.class, next(qr));
		res = list(again, 2);
		res.performItemClick(res.getChildAt(1), 1, 0);
		Intent pdf = next(again);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(server.url() + "/static/sample.pdf", pdf.getDataString());
		// what the PDF viewer is handed is a PDF
		byte[] head = new byte[4];
		// Fetches the first four bytes from the server and compares them with the PDF file
		// signature.
		try (java.io.InputStream in = new java.net.URL(pdf.getDataString()).openStream()) {
			assertEquals(4, in.read(head));
		}
		assertEquals("%PDF", new String(head, "ISO-8859-1"));
	}

	@Test
	public void theServiceScreenListsPaidCoursesAsExpiredAndABuyShortOfCoinsGoesToRecharge() {
		ServiceActivity s = open(ServiceActivity.class, new Intent());
		// Four adapter rows, of which three have tv_course; the row without it is skipped.
		ListView lv = list(s, 4);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row.findViewById(R.id.tv_course) != null) {
				rows.add(((TextView) row.findViewById(R.id.tv_course)).getText() + " " + ((TextView) row.findViewById(R.id.tv_state)).getText());
			}
		}
		assertEquals(Arrays.asList("政治 已到期", "数学一 已到期", "计算机专业基础 免费"), rows);

		shadowOf(lv).performItemClick(1);
		assertEquals("数学一", ((TextView) s.findViewById(R.id.title)).getText().toString());
		// Choosing the 128.00 yuan one-year option with no coins leads to the recharge view tagged
		// childRecharge, showing a 128.00 shortfall.
		text(s, "数学一一年  128.00元").performClick();
		waitFor(() -> s.findViewById(R.id.content_layout).findViewWithTag("childRecharge") != null);
		assertEquals("金币不足，还需充值128.00元", ((TextView) s.findViewById(R.id.tv_tip)).getText().toString());
		// No vipdeadline record is created, so an unpaid attempt grants no course time.
		assertTrue(server.store().list("vipdeadline").isEmpty());
	}

	@Test
	public void anOrderForAGoodIsCreatedUnpaidAndListedUnderAllOrders() {
		SimpleActivity goods = open(SimpleActivity.class, new Intent().putExtra("type", 5));
		// Opened with type 5, this screen draws no common header view.
		assertNull(goods.findViewById(R.id.common_head_id));
		shadowOf(list(goods, 2)).performItemClick(0);
		SimpleActivity detail = open(SimpleActivity.class, next(goods));
		((EditText) detail.findViewById(R.id.et_num)).setText("2");
		text(detail, "购买").performClick();
		SimpleActivity address = open(SimpleActivity.class, next(detail));
		String[] typed = { "小明", "13800000000", "北京市海淀区1号", "100080" };
		// Each pass fills the first EditText that is still empty, so the four values land in
		// layout order.
		for (String t : typed) {
			((EditText) find(address.getWindow().getDecorView(), v -> v instanceof EditText && ((EditText) v).length() == 0)).setText(t);
		}
		text(address, "提交订单").performClick();
		SimpleActivity state = open(SimpleActivity.class, next(address));
		JSONObject order = server.store().first("userorder", o -> true);
		// Two copies at a total of 11600 fen, with status 0 (unpaid) for user 1.
		assertEquals("[1, 数学一复习全书, 2, 11600, 0, 小明, 北京市海淀区1号]", Arrays.asList(order.get("userId"), order.get("goodsName"),
				order.get("buyNum"), order.get("price"), order.get("status"), order.get("realName"), order.get("address")).toString());

		assertEquals("待支付", ((TextView) state.findViewById(R.id.title)).getText().toString());
		text(state, "支付").performClick();
		toast("账户余额不足");
		// The failed payment leaves the status at 0.
		assertEquals(0, server.store().first("userorder", o -> true).getIntValue("status"));

		ListView all = list(open(SimpleActivity.class, new Intent().putExtra("type", 8)), 1);
		// Type 8 lists all orders, each row as name × num followed by the state.
		assertEquals("数学一复习全书 × 2  待支付", all.getAdapter().getItem(0));
	}

	@Test
	public void aQuantityTooLongForANumberKeepsThePreviousOne() {
		SimpleActivity goods = open(SimpleActivity.class, new Intent().putExtra("type", 5));
		shadowOf(list(goods, 2)).performItemClick(0);
		SimpleActivity detail = open(SimpleActivity.class, next(goods));
		EditText num = (EditText) detail.findViewById(R.id.et_num);
		num.setText("2");
		// 99999999999 is above Integer.MAX_VALUE (2147483647), and the field keeps the earlier 2,
		// which is also what the buy intent carries.
		num.setText("99999999999");
		assertEquals("2", num.getText().toString());
		text(detail, "购买").performClick();
		assertEquals(2, next(detail).getIntExtra("num", 0));
	}
}
