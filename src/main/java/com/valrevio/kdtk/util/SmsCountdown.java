package com.valrevio.kdtk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时: 计时中按钮不可点并显示剩余秒数,结束或取消后恢复原文字
 */
public class SmsCountdown {
	private TextView button;
	private CharSequence text;
	private int seconds;
	private CountDownTimer timer;

	public SmsCountdown(TextView button, int seconds) {
		this.button = button;
		this.text = button.getText();
		this.seconds = seconds;
	}

	public void start() {
		cancel();
		button.setEnabled(false);
		button.setText(seconds + "秒");
		timer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		timer.start();
	}

	/** 停止计时,按钮恢复可点 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		button.setEnabled(true);
		button.setText(text);
	}

	/** 恢复按钮的原文字 */
	public void reset() {
		button.setEnabled(true);
		button.setText(text);
	}
}
