/*
 * Shows a dialog with a PDF's title and download URL and three actions: open it in an app that
 * handles the URL, copy the URL to the clipboard, or share title and URL through the system
 * chooser. Each action dismisses the dialog first.
 */
package com.valrevio.kdtk.pdf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;

/**
 * 试卷PDF: 显示下载地址, 可打开、复制链接或分享
 */
public class PdfShareDialog {

	private Context context;
	private Dialog dialog;
	/**
	 * Last URL passed to show; the click listeners read this field, so a reused dialog acts on the
	 * newest URL.
	 */
	private String url;

	public PdfShareDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String pdfUrl, String paperId) {
		this.url = pdfUrl;
		// The dialog and its listeners are built only on the first call; later calls just update
		// the texts and show it again.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Transparent);
			dialog.setContentView(R.layout.dialog_pdf_share);
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.tv_pdf_open).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Checks for a matching app first so startActivity is not called when nothing
					// can open the URL; the user gets a toast instead.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					} else {
						CustomToast.showToast("没有可以打开PDF的应用");
					}
				}
			});
			dialog.findViewById(R.id.tv_pdf_copy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(ClipData.newPlainText("pdf", url));
					CustomToast.showToast("链接已复制");
				}
			});
			// 标题与链接交给系统的分享
			dialog.findViewById(R.id.tv_pdf_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The title is read back from the view, which holds the value set by the
					// latest show.
					String title = ((TextView) dialog.findViewById(R.id.tv_pdf_title)).getText().toString();
					Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
							.putExtra(Intent.EXTRA_TEXT, title + " " + url);
					context.startActivity(Intent.createChooser(intent, "分享试卷").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}
		((TextView) dialog.findViewById(R.id.tv_pdf_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_pdf_url)).setText(pdfUrl);
		dialog.show();
	}
}
