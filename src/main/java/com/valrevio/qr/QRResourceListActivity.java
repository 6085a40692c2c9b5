/*
 * Displays the resources attached to one scanned code in a ResourceListFragment. showResources
 * stores the code DTO and the resource list in BeanManager under time-stamped keys, passes only
 * the keys through the Intent, clears the code's red-point count and starts the activity. onCreate
 * reads the objects back by key and finishes with a toast when the list is absent or empty. It
 * also answers permission checks and, after a permission result that QRResultLauncher accepts,
 * reopens the result screen for the same code.
 */
package com.valrevio.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity4;
import com.example.androidbase.redpoint.RedPoint;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.util.ActivityPermissionHelper;

import java.util.List;

public class QRResourceListActivity extends BaseActivity4 implements PermissionChecker{

    private CrCodeDTO qrCode;
    private Integer qrError;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // qrError falls back to 0 when the extra is absent; description may stay null.
        description = this.getIntent().getStringExtra("desc");
        qrError = this.getIntent().getIntExtra("qr_error", 0);
        String key_dto = this.getIntent().getStringExtra("p_qr_code");
        String key_res = this.getIntent().getStringExtra("p_resources");
        if (!TextUtils.isEmpty(key_dto)) {
            qrCode = (CrCodeDTO) BeanManager.getParam(key_dto);
        }
        if (!TextUtils.isEmpty(key_res)) {
            @SuppressWarnings("unchecked")
            List<ResourceDTO> resources = (List<ResourceDTO>) BeanManager.getParam(key_res);
            if (resources != null && resources.size() > 0) {
                // The container gets the id R.id.fragment so replace() can target it; the fragment
                // receives the code's id, type and name, the description, and the first resource's
                // type along with the list.
                FrameLayout layout = new FrameLayout(this);
                setContentView(layout);
                layout.setId(R.id.fragment);
                ResourceListFragment fragment = new ResourceListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
                fragment.setResources(qrCode.getId(), qrCode.getType(), qrCode.getCrName(), description, resources.get(0).getType(), resources);
                return;
            }
        }
        // Reached when either key is empty or the resource list is null or empty.
        CustomToast.showToast("资源不存在");
        finish();
    }

    // 增加对结果的处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result accepted by QRResultLauncher relaunches the result flow for the stored
        // code string.
        if (QRResultLauncher.checkPermissionResult(requestCode, resultCode, data)) {
            QRResultLauncher.startResultActivityByQRCode(this, qrCode.getCrCode(), true, true);
        }
    }

    /**
     * Passes a null description, so no "desc" extra is added.
     */
    public static void showResources(Context context, CrCodeDTO qrCode, Integer qrError, List<ResourceDTO> resources) {
        showResources(context, null, qrCode, qrError, resources);
    }

    public static void showResources(Context context, String description, CrCodeDTO qrCode, Integer qrError,
            List<ResourceDTO> resources) {
        // The different prefixes keep the two keys distinct even when both calls read the same
        // millisecond.
        String key_dto = "qr_code_dto" + System.currentTimeMillis();
        String key_res = "qr_resources" + System.currentTimeMillis();
        BeanManager.addParam(key_dto, qrCode);
        BeanManager.addParam(key_res, resources);
        Intent intent = new Intent(context, QRResourceListActivity.class);
        intent.putExtra("p_qr_code", key_dto);
        intent.putExtra("p_resources", key_res);
        intent.putExtra("qr_error", qrError);
        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("desc", description);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RedPoint rp  = null;
        // The red-point category comes from appTypes looked up by the first resource's type and is
        // paired with the code id, so resources must be non-empty here; its count is cleared
        // before launch.
        rp = RedPointManager.getInstance().getPoint(QRResultLauncher.appTypes.get(resources.get(0).getType()), qrCode.getId());
        RedPointManager.getInstance().clearCount(rp);
        context.startActivity(intent);
    }

	@Override
	public boolean checkPermission() {
		// Delegates to QRResultLauncher with the code and the error value read from the intent.
		return QRResultLauncher.checkPermission(new ActivityPermissionHelper(this), qrCode, qrError);
	}
	
}
