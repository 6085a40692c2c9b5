/*
 * Checks the search screen against the stub server's code records: matching results, the empty
 * view, the history of the logged-in user, and load-more. Each test logs in first and opens a
 * fresh screen. Keywords are typed into the box and sent with the button, and results are read
 * back as names from the result list. The history is checked across newly built screens to show
 * that it outlives a single activity.
 */
package com.valrevio.zzm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.qr.QRResultActivity;
import com.valrevio.zzm.R;
import com.yt.ytdeep.client.dto.CrCodeDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

/**
 * Searching codes by name: results, empty view, the per-user history and load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	/**
	 * Reopened before every test, so no results or text carry over between tests.
	 */
	private SearchActivity a;

	@Before
	public void openSearch() {
		Screens.login("13800000000", "123456");
		a = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private ListView results() {
		return (ListView) a.findViewById(R.id.lv_result);
	}

	/** types the keyword and taps 搜索 */
	private void search(String keyword) {
		((EditText) a.findViewById(R.id.edit_text)).setText(keyword);
		a.findViewById(R.id.tv_button).performClick();
	}

	/**
	 * Null items are skipped. Code rows give their name, and any other row, such as a history
	 * entry, gives its toString.
	 */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o != null) {
				out.add(o instanceof CrCodeDTO ? ((CrCodeDTO) o).getCrName() : o.toString());
			}
		}
		return out;
	}

	@Test
	public void aKeywordListsTheMatchingCodesAndATapOpensTheFirst() {
		search("极限");
		waitFor(() -> rows(results()).size() == 2);
		assertEquals(Arrays.asList("函数极限讲解", "极限的定义"), rows(results()));
		// Clicks with no view at adapter position 1, which opens the first match, code 9001.
		results().performItemClick(null, 1, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(QRResultActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("zzm9001", page.getStringExtra("qrcode"));
	}

	@Test
	public void aKeywordMatchingNothingShowsTheEmptyView() {
		search("没有这个词");
		waitFor(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(results()).size());
		// × at the right of the box clears the text and brings the history back
		EditText box = (EditText) a.findViewById(R.id.edit_text);
		// A touch two pixels inside the right edge of the box, where its clear mark sits.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getWidth() - 2, 5, 0));
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_history).getVisibility());
	}

	@Test
	public void aNewKeywordDropsTheLateReplyOfTheOldOne() {
		// the first keyword's reply is still on its way when the second is searched; requests run
		// one after another, so once the second's empty view shows, the first's reply has come too
		search("极限");
		search("没有这个词");
		waitFor(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		// The late reply of the first keyword must not fill the list back in.
		assertEquals(0, rows(results()).size());
	}

	@Test
	public void theHistoryKeepsTheKeywordsOfTheUserUntilCleared() {
		search("极限");
		search("高数");
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lv_history);
		// The clear entry comes first, then the keywords newest first.
		assertEquals(Arrays.asList("清空搜索历史", "高数", "极限"), rows(history));
		// Position 2 is the older keyword, and tapping it puts it back in the box.
		history.performItemClick(null, 2, 0);
		assertEquals("极限", ((EditText) again.findViewById(R.id.edit_text)).getText().toString());
		history.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("没有搜索历史"), rows(history));
		// A screen built afterwards still shows the cleared state, so clearing is stored and not
		// kept only in the screen.
		ListView later = (ListView) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.lv_history);
		assertEquals(Arrays.asList("没有搜索历史"), rows(later));
	}

	@Test
	public void the21stMatchArrivesWithLoadMore() {
		// Adds 21 matching codes, one more than the first page holds, which is 20 rows.
		for (int i = 1; i <= 21; i++) {
			JSONObject c = new JSONObject();
			c.put("crName", "习题课" + i);
			c.put("crCode", "batch" + i);
			c.put("type", 4);
			c.put("status", 1);
			server.store().add("crcode", c);
		}
		search("习题课");
		waitFor(() -> rows(results()).size() == 20);
		assertFalse(rows(results()).contains("习题课21"));
		// Scrolling to the last row asks for the next page, which brings the 21st match.
		results().setSelection(results().getCount() - 1);
		waitFor(() -> rows(results()).size() == 21);
		assertEquals("习题课21", rows(results()).get(20));
	}
}
