/*
 * Collects a delivery address and creates an order for the goods in the "data" argument, using the
 * quantity in "num". On success it opens the order-state screen and closes the current activity.
 * The four text fields are created in onCreateView and read in submit(), so submit works only
 * after the view exists. Name, mobile and address are required; the post code may be left empty.
 */
package com.valrevio.kdtk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.GoodsDTO;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.model.Address;
import com.valrevio.kdtk.sdk.service.UserOrderService;

/**
 * 收货地址: 填写后创建订单,打开订单状态(SimpleActivity type 7)
 */
public class ShippingAddressFragment extends Fragment {
	/**
	 * Assigned in onCreateView and read only by submit().
	 */
	private EditText nameEdit, mobileEdit, addressEdit, postCodeEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		// e.g. 15 dp at density 3.0 gives 45 px, used for the outer padding and again inside the
		// submit button.
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		nameEdit = addEdit(content, "收货人");
		mobileEdit = addEdit(content, "手机号");
		addressEdit = addEdit(content, "详细地址");
		postCodeEdit = addEdit(content, "邮编");
		TextView submit = new TextView(getActivity());
		submit.setText("提交订单");
		submit.setGravity(Gravity.CENTER);
		submit.setTextColor(0xffffffff);
		submit.setBackgroundColor(0xff1a73c8);
		submit.setPadding(pad, pad, pad, pad);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		content.addView(submit);
		return content;
	}

	private EditText addEdit(LinearLayout content, String hint) {
		EditText edit = new EditText(getActivity());
		edit.setHint(hint);
		content.addView(edit);
		return edit;
	}

	private void submit() {
		// Values are trimmed, so a field holding only spaces counts as blank in the check below.
		final Address address = new Address(nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim(),
				addressEdit.getText().toString().trim(), postCodeEdit.getText().toString().trim());
		if (StringUtil.isBlank(address.getRealName()) || StringUtil.isBlank(address.getMobile()) || StringUtil.isBlank(address.getAddress())) {
			CustomToast.showToast("请填写收货人、手机号和地址");
			return;
		}
		// The goods must be in the arguments; the object is dereferenced without a check.
		GoodsDTO goods = (GoodsDTO) getArguments().getSerializable("data");
		// Defaults to one item when no quantity was passed.
		int num = getArguments().getInt("num", 1);
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.create(goods.getId(), num, address.getRealName(), address.getMobile(), address.getAddress(), address.getPostCode(),
				new INetDataHandler<UserOrderDTO>() {
					@Override
					public void bizSuccess(UserOrderDTO order) {
						// The fragment may be detached before the reply arrives; nothing is
						// started then.
						if (getActivity() == null) {
							return;
						}
						Intent intent = new Intent(getActivity(), SimpleActivity.class);
						intent.putExtra("type", 7);
						intent.putExtra("order", order);
						// The locally typed address is passed on rather than fields from the
						// returned order, so the state screen shows exactly what was entered.
						intent.putExtra("address", address);
						startActivity(intent);
						// Finishing the host activity means going back from the state screen does
						// not return to this form.
						getActivity().finish();
					}

					@Override
					public boolean bizFail(RPCResult<UserOrderDTO> result, NetResponse<UserOrderDTO> response) {
						CustomToast.showToast(result.getMsg());
						return false;
					}
				});
	}
}
