/*
 * Opens the audio player with url, title and text extras and checks that the text and title show
 * and that the timer and seek bar follow the media's duration. It also checks the fallback when
 * the text is missing and that the screen closes when there is no url.
 */
package com.valrevio.kdtk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrevio.kdtk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppTest;

/**
 * The audio player plays the backend's audio file with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest extends AppTest {

	@Test
	public void theAudioPlaysWithItsTextAndDuration() {
		String url = server.url() + "/static/sample.mp3";
		// Robolectric's media player plays only registered sources; this one is declared 5000 ms
		// long, which the timer shows as 00:05 and the seek bar uses as its max.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Intent intent = new Intent().putExtra("url", url).putExtra("title", "听力一").putExtra("text", "Section A 原文");
		AudioPlayerActivity a = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
		assertEquals("Section A 原文", ((TextView) a.findViewById(R.id.tv_text)).getText().toString());
		assertEquals("听力一", a.getTitle().toString());
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_time1)).getText().toString().endsWith("/00:05"));
		assertEquals(5000, ((SeekBar) a.findViewById(R.id.seekbar)).getMax());
	}

	@Test
	public void noTextSaysSoAndNoAddressCloses() {
		Intent intent = new Intent().putExtra("url", server.url() + "/static/none.mp3");
		AudioPlayerActivity a = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
		assertEquals("本段音频暂时没有录入附加材料", ((TextView) a.findViewById(R.id.tv_text)).getText().toString());
		// Without a url extra, the activity finishes itself during setup.
		assertTrue(Robolectric.buildActivity(AudioPlayerActivity.class, new Intent()).setup().get().isFinishing());
	}
}
