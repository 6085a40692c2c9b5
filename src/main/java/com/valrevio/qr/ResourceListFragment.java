/*
 * Wraps one list of resources in a CrCodeDTO built from the passed fields and shows it through the
 * base fragment with no error code.
 */
package com.valrevio.qr;

import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;

import java.util.List;

/**
 * 一个二维码下某类资源的列表; 访问权限由宿主页面(PermissionChecker)检查
 */
public class ResourceListFragment extends DefaultResultFragment {

	public void setResources(Long qrId, Integer qrType, String qrName, String description, Integer resType, List<ResourceDTO> resources) {
		CrCodeDTO qrcode = new CrCodeDTO();
		qrcode.setId(qrId);
		qrcode.setType(qrType);
		qrcode.setCrName(qrName);
		qrcode.setRess(resources);
		setQrCode(description, null, qrcode, false);
	}

	@Override
	public boolean checkPermission() {
		// The host activity must implement PermissionChecker, or this cast throws.
		return ((PermissionChecker) getActivity()).checkPermission();
	}
}
