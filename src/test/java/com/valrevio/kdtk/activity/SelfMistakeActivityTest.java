/*
 * Signs a member in through the service call and submits wrong answers, then checks the mistake
 * tree screen through its adapter. Rows are read by building them with getView, and clicks go
 * through performItemClick, with the row position given as both position and id.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.activity.StudyPointActivityTest.signIn;
import static com.valrevio.zzm.activity.list.SelfListsTest.submitAllWrong;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/**
 * The kdtk mistake tree by channel: mistakes counted up the tree, a chapter expands, a leaf opens its
 * mistakes' analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfMistakeActivityTest extends AppTest {

	@Test
	public void theMistakeTreeCountsUpTheChaptersAndALeafOpensItsAnalysis() {
		signIn("13800000000");
		// The wrong answers give the tree mistakes to count; the single root row then shows 4
		// gathered from its subtree.
		submitAllWrong(8);
		SelfMistakeActivity a = Robolectric.buildActivity(SelfMistakeActivity.class).setup().get();
		ListView tree = (ListView) a.findViewById(R.id.treeview);
		waitFor(() -> tree.getAdapter().getCount() == 1);
		// Passing null as the convert view builds a fresh row each time, so its text reflects the
		// current data.
		assertEquals("高等数学", ((TextView) tree.getAdapter().getView(0, null, tree).findViewById(R.id.tree_name)).getText());
		assertEquals("4", ((TextView) tree.getAdapter().getView(0, null, tree).findViewById(R.id.tree_num)).getText());

		// the chapter expands, and stays so next time
		tree.performItemClick(null, 0, 0);
		assertEquals(2, tree.getAdapter().getCount());
		assertEquals("极限与连续", ((TextView) tree.getAdapter().getView(1, null, tree).findViewById(R.id.tree_name)).getText());
		// A second screen reaches two rows on its own load, so the expanded state outlives the
		// first activity.
		ListView again = (ListView) Robolectric.buildActivity(SelfMistakeActivity.class).setup().get().findViewById(R.id.treeview);
		waitFor(() -> again.getAdapter().getCount() == 2);

		// Position 1 is the leaf, which starts ExerciseActivity with its channel id 8 in the
		// intent.
		tree.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(8L, started.getLongExtra("channelId", 0));
	}
}
