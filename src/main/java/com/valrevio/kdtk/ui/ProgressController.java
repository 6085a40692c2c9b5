/*
 * Reads and writes a progress value and a separate marker value, both in the 0 to 1 range.
 */
package com.valrevio.kdtk.ui;

/**
 * 进度(0 到 1)与标记进度的读写
 */
public interface ProgressController {

	float getProgress();

	void setProgress(float progress);

	float getMarkerProgress();

	void setMarkerProgress(float progress);
}
