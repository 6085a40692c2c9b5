/*
 * Shows what a scanned QR text resolves to. onCreate reads the text, an optional title,
 * description, review flag and a BeanManager key for a result fetched earlier. If no result is
 * found under that key, it asks CrCodeService for one. The result's type picks one of three
 * fragments, which is placed in a FrameLayout built in code. A missing result swaps that frame for
 * a failure layout instead. onQRCodeUpdated decides whether the title's more button shows, and
 * builds its popup menu once.
 */
package com.valrevio.qr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CRCodeResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.valrevio.kdtk.BaseActivity4;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.kdtk.ui.Dialogs;
import com.valrevio.kdtk.ui.MenuPopup;
import com.valrevio.kdtk.ui.ShareDialog;
import com.valrevio.kdtk.ui.SocialShareMedia;
import com.valrevio.kdtk.util.DensityUtil;
import com.valrevio.kdtk.util.ExerciseNavigator;

import java.util.List;

/**
 * 二维码解码结果展示页
 */
@SuppressLint("RtlHardcoded")
public class QRResultActivity extends BaseActivity4 implements QRCodeListener {

	/**
	 * Passed to the service query and to every fragment. When true, a successful fetch is not
	 * written to scan history.
	 */
	private boolean isReview;
	// 二维码原文
	private String qrText;
	// 二维码自定义描述
	private String qrDesc;
	// 对qrText的响应结果
	private CRCodeResult qrResult;

	/**
	 * Set only by showResultFragment. Until it and popupMenu both exist, the more button ignores
	 * clicks.
	 */
	protected Fragment contentFragment;

	private ImageView moreButton;
	/**
	 * Built on the first updateMenu call that reaches the creation block. Later calls reuse the
	 * same items, so the menu reflects the first code passed in.
	 */
	private MenuPopup popupMenu;

	@Override
	public void initTitle() {
		getWindow().setFeatureInt(7,R.layout.activity_title_qr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("title");
		// qrresult is not the result itself but a key for BeanManager.getParam.
		String qrresult = getIntent().getStringExtra("qrresult");
		qrText = getIntent().getStringExtra("qrcode");
		qrDesc = getIntent().getStringExtra("qrDesc");
		isReview = getIntent().getBooleanExtra("review", false);

		if (!TextUtils.isEmpty(qrresult)) {
			qrResult = (CRCodeResult) BeanManager.getParam(qrresult);
		}

		// With no QR text the activity toasts and finishes. The rest of onCreate is skipped, so
		// moreButton and the content frame are never set up.
		if (TextUtils.isEmpty(qrText)) {
			CustomToast.showToast("二维码内容为空");
			finish();
		} else {

            // The frame gets the id content_layout because both the fragment transaction and
            // showErrorAndExit look it up by that id. It must exist before either of them runs.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content_layout);
            content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.setContentView(content);

            moreButton = (ImageView) findViewById(R.id.btn_more);
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentFragment != null && popupMenu != null) {
                        if (popupMenu.isShowing())
                            popupMenu.dismiss();
                        else
                            popupMenu.show(v, 0, 0);
                    }
                }
            });

            if (!TextUtils.isEmpty(title))
                setTitle(title);
            else
                setTitle("资源列表");

            // A key that was given but resolves to null counts as an error and is not refetched.
            // Only a missing key triggers a network query.
            if (!TextUtils.isEmpty(qrresult) && qrResult == null)
                showErrorAndExit();
            else {
                if (qrResult == null) {
                    fetchQRCode();
                } else {
                    showResultFragment();
                }
            }
        }
	}

	/**
	 * Runs asynchronously, and both outcomes end in showResultFragment. On failure
	 * bizSuccess(null) leaves qrResult null, which makes showResultFragment show the failure
	 * layout.
	 */
	private void fetchQRCode() {
		CrCodeService qrservice = BeanManager
				.getBean(CrCodeService.class);
		qrservice.queryBycrCode(qrText, isReview,
				new INetDataHandler<CRCodeResult>() {
					@Override
					public void bizSuccess(CRCodeResult t) {
						qrResult = t;
						// History is saved only for a non-null result outside review mode.
						if (t != null && !isReview)
							QRResultLauncher.saveHistory(t.getCrcode());
						QRResultActivity.this.showResultFragment();
					}

					@Override
					public boolean bizFail(RPCResult<CRCodeResult> result,
										   NetResponse<CRCodeResult> response) {
						bizSuccess(null);
						return true;
					}

				});
	}

	/**
	 * Types are checked in this order: the virtual book type first, then QRResultLauncher's grid
	 * test, then the default fragment. Only the default fragment receives qrDesc.
	 */
	private void showResultFragment() {
		if (qrResult == null) {
			showErrorAndExit();
		} else {
            // getCrcode() and its type are dereferenced with no null check, so a non-null qrResult
            // must carry a code with a type.
            setTitleText(qrResult.getCrcode().getCrName());
            // 电子书
            if (qrResult
                    .getCrcode()
                    .getType()
                    .equals(
                            ResourceDTO.RESOURCE_TYPE_VIRTUAL_BOOK)) {
                contentFragment = new VirtualBookFragment();
                ((VirtualBookFragment) contentFragment).setQrCode(qrResult
                        .getErrorCode(), qrResult.getCrcode(), isReview);
            }
            // 使用GridView显示
            else if (QRResultLauncher.needShowAsGridView(qrResult
                    .getCrcode())) {
                contentFragment = new GridResultFragment();
                ((GridResultFragment) contentFragment).setQrCode(qrResult
                        .getErrorCode(), qrResult.getCrcode(), isReview);
            }
            // 默认显示
            else {
                contentFragment = new DefaultResultFragment();
                ((DefaultResultFragment) contentFragment).setQrCode(qrDesc,
                        qrResult.getErrorCode(), qrResult.getCrcode(),
                        isReview);
            }
            // commitAllowingStateLoss lets the commit go through even when the network callback
            // arrives after the activity's state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, contentFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * The activity does not finish here. It clears the content frame, inflates the failure layout
	 * and shows the raw QR text.
	 */
	@Override
	public void showErrorAndExit() {
		FrameLayout layoutContent = (FrameLayout) findViewById(R.id.content_layout);
		layoutContent.removeAllViews();
		layoutContent.addView(View.inflate(this, R.layout.qr_result_main_failure, null),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

		setTitle("提示");
		TextView tvBody = (TextView) findViewById(R.id.tvBody);
		tvBody.setText(qrText);
		// Any text beginning with "http", including "https", becomes tappable and opens through
		// ACTION_VIEW.
		if (qrText.startsWith("http")) {
			tvBody.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(qrText));
							startActivity(intent);
					}
			});
		}
	}

	@Override
	public void onQRCodeUpdated(CrCodeDTO qrcode) {
		// A menu appears only for the virtual-class, book-QR-code and module types. A null code or
		// any other type hides the more button.
		if (qrcode != null && (qrcode.getType().equals(ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES) || qrcode.getType().equals(ResourceDTO.RESOURCE_TYPE_BOOK_QRCODE) || qrcode.getType().equals(ResourceDTO.RESOURCE_TYPE_MODULE))) {
			updateMenu(qrcode);
		}
		else {
			moreButton.setVisibility(View.GONE);
		}
	}

	// 更新菜单按钮
	private void updateMenu(final CrCodeDTO qrcode) {
		if (qrcode != null) {
			moreButton.setVisibility(View.VISIBLE);

			//书籍介绍与课堂介绍信息
			int introIndex = -1;
			//资源申请
			int applyIndex = -1;
			// The title is refreshed from the code's name on every call, even when the menu
			// already exists.
			setTitle(qrcode.getCrName());

			//查找介绍与申请资源的位置
			List<ResourceDTO> ress = qrcode.getRess();
			if (ress != null) {
				// The loop keeps the latest match of each kind and stops once both have been seen.
				// For example, with ress = [intro, audit, intro], introIndex becomes 0 and
				// applyIndex becomes 1, and the loop breaks at i = 1.
				for (int i = 0; i < qrcode.getRess().size(); i++) {
					ResourceDTO dto = ress.get(i);
					if (dto.getType().equals(ResourceDTO.RESOURCE_TYPE_BOOK_INTRO) || dto.getType().equals(ResourceDTO.RESOURCE_TYPE_CLASSROOM_INTRO)) {
						introIndex = i;
					} else if (dto.getType().equals(ResourceDTO.RESOURCE_TYPE_TEACHER_AUDIT)) {
						applyIndex = i;
					}
					if (introIndex != -1 && applyIndex != -1) {
						break;
					}
				}
			}
			final Long qrid = qrcode.getId();
			final String qrtext = qrcode.getCrCode();
			final String qrname = qrcode.getCrName();

			final ResourceDTO introResDTO = introIndex != -1 ? qrcode.getRess().get(introIndex) : null;
			final ResourceDTO applyResDTO = applyIndex != -1 ? qrcode.getRess().get(applyIndex) : null;

			final boolean isModule = qrcode.getType().equals(ResourceDTO.RESOURCE_TYPE_MODULE);
			// The login DTO's type is dereferenced directly, so a logged-in user is assumed here.
			final boolean isTeacher = ExerciseNavigator.getLoginDTO().getType().equals(UserDTO.USER_TYPE_TEACHER);

			if (popupMenu == null) {
				popupMenu = new MenuPopup(this);
				final boolean fromClass = qrcode.getType().equals(ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES);

				// 介绍
				final MenuPopup.MenuItem item_info;
				// Modules never get the intro, apply or share items. For other types, intro and
				// apply appear only if a matching resource was found.
				if (isModule || introResDTO == null)
					item_info = null;
				else {
					final ResourceDTO introRes = introResDTO;
					item_info = new MenuPopup.MenuItem(QRResultActivity.this, 0) {
						@Override
						public void onClick(View v) {
							// The item reads the id and name from qrResult rather than from the
							// qrcode argument.
							QRResultLauncher.displaySingleResource(QRResultActivity.this, introRes, qrResult.getCrcode().getId(), qrResult.getCrcode().getCrName(), null);
							popupMenu.dismiss();
						}
					};
					item_info.setIcon(R.drawable.booksintroduce);
					item_info.setTitle(fromClass ? "课堂介绍" : "书籍介绍");
					item_info.setGravity(Gravity.LEFT);
				}

				// 二维码
				final MenuPopup.MenuItem item_qrcode;
				item_qrcode = new MenuPopup.MenuItem(QRResultActivity.this, 0) {
					@Override
					public void onClick(View v) {
						try {

							// 200 dp is converted to pixels and used for both sides of the square
							// QR bitmap.
							int size = DensityUtil.dp2px(getResources(), 200);

							Dialogs dialog = new Dialogs.AlertDialogBuilder(QRResultActivity.this).setContentView(R.layout.qr_popmenu_share).create();
							((TextView) dialog.findViewById(R.id.title)).setText(qrResult.getCrcode().getCrName());
							((TextView) dialog.findViewById(R.id.author)).setText((fromClass ? "老师： " : "作者：\u00a0") + qrResult.getCrcode().getCreateUserName());
							((ImageView) dialog.findViewById(R.id.image)).setImageBitmap(QRCodeGenerator.generateQRCode(qrResult.getCrcode().getCrCode(), size, size));
							dialog.show();

							popupMenu.dismiss();
						} catch (Exception ex) {
							// Any failure while building or showing the dialog is only printed. In
							// that case the popup stays open, since dismiss is never reached.
							ex.printStackTrace();
						}

					}
				};
				item_qrcode.setIcon(R.drawable.zzm_classqrcode2x);
				item_qrcode.setTitle("二维码");
				item_qrcode.setGravity(Gravity.LEFT);

				// 申请
				final MenuPopup.MenuItem item_apply;
				if (isModule || applyResDTO == null)
					item_apply = null;
				else {
					item_apply = new MenuPopup.MenuItem(QRResultActivity.this, 0) {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(QRResultActivity.this, QRMenuDetailActivity.class).setAction("com.valrevio.intent.action.RESOURCE_APPLY").putExtra("qrid", qrid).putExtra("qrname", qrname));
							popupMenu.dismiss();
						}
					};
					item_apply.setIcon(R.drawable.requireresource);
					item_apply.setTitle("申请资源");
					item_apply.setGravity(Gravity.LEFT);
				}

				// 分享
				final MenuPopup.MenuItem item_share;
				if (isModule)
					item_share = null;
				else {
					item_share = new MenuPopup.MenuItem(QRResultActivity.this, 0) {
						// The share dialog is created on the first click and reused for later
						// ones.
						ShareDialog shareDialog;

						@Override
						public void onClick(View v) {
							try {
								if (shareDialog == null) {
									shareDialog = new ShareDialog(QRResultActivity.this) {
										@Override
										public SocialShareMedia getSocialShareMedia(int type) {
											SocialShareMedia mediaContent = new SocialShareMedia(QRResultActivity.this);
											mediaContent.setContent(qrResult.getCrcode().getCreateUserName() + (fromClass ? "老师的课堂上线了，快来加入吧！" : "的图书上线了，快来看看有什么资源吧!"));
											// The share link is getShareHost() with
											// "/qr.html?crcode=" and the code text appended.
											mediaContent.setTargetUrl(getShareHost() + "/qr.html?crcode=" + qrResult.getCrcode().getCrCode());
											return mediaContent;
										}
									};
								}
								shareDialog.setTitle("分享资源");
								shareDialog.show();
								popupMenu.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					};
					item_share.setIcon(R.drawable.zuoti_ic_share2x);
					item_share.setTitle("分享资源");
					item_share.setGravity(Gravity.LEFT);
				}

				// 添加资源
				final MenuPopup.MenuItem item_add_res;
				// Only module codes viewed by a teacher get the add-resource item.
				if (isModule && isTeacher) {
					item_add_res = new MenuPopup.MenuItem(QRResultActivity.this, 0) {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(QRResultActivity.this, QRMenuDetailActivity.class).setAction("com.valrevio.intent.action.RESOURCE_ADD").putExtra("qrid", qrid).putExtra("qrcode", qrtext).putExtra("qrname", qrname));
							popupMenu.dismiss();
							// Unlike the apply item, this one also finishes the result screen
							// after starting the detail activity.
							QRResultActivity.this.finish();
						}
					};
					item_add_res.setIcon(R.drawable.requireresource);
					item_add_res.setTitle("添加资源");
					item_add_res.setGravity(Gravity.LEFT);
				} else {
					item_add_res = null;
				}

				// 添加菜单项
				if (item_info != null ) popupMenu.addMenuItem(item_info);
				if (item_apply != null )  popupMenu.addMenuItem(item_apply);
				if (item_share != null )  popupMenu.addMenuItem(item_share);
				if (item_add_res != null )  popupMenu.addMenuItem(item_add_res);
				if (item_qrcode != null ) popupMenu.addMenuItem(item_qrcode);

			}
		}

	}
}
