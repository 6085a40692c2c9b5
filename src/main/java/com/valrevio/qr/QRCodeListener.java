/*
 * Callbacks a result fragment uses to report back to its host activity.
 */
package com.valrevio.qr;

import com.yt.ytdeep.client.dto.CrCodeDTO;

/**
 * 结果页的 fragment 通知宿主页面: 二维码信息已更新, 或解析失败
 */
public interface QRCodeListener {

	void onQRCodeUpdated(CrCodeDTO qrcode);

	void showErrorAndExit();
}
