/*
 * Full-screen host that picks its fragment from the "type" extra. Type 1 shows an
 * ImageListFragment over the passed image list. On back, it returns the indexes that fragment
 * reports as deleted. The fragment receives the whole set of intent extras as its arguments.
 */
package com.valrevio.kdtk.activity.list;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.fragment.ImageBaseFragment;
import com.valrevio.kdtk.fragment.ImageListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialogFullsreenActivity extends BaseFragmentActivity {

    /**
     * -1 means the extra was absent. Any value other than 1 leaves the container empty.
     */
    private int type;
    private ImageBaseFragment fragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            finish();
            return;
        }
        FrameLayout frameLayout = new FrameLayout(this);
        // The id is set before the replace transaction so that R.id.content_layout resolves to
        // this container built in code.
        frameLayout.setId(R.id.content_layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        setContentView(frameLayout);


        switch (type) {
            case 1: {
                // Only checked for null here; the fragment gets the list through the copied
                // extras.
                ArrayList<String> urlList = (ArrayList<String>) getIntent().getSerializableExtra("data");
                if (urlList == null) {
                    finish();
                    overridePendingTransition(R.anim.no_change, R.anim.no_change);
                    return;
                }

                fragment = new ImageListFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();

            }
            break;

            default:
                break;


        }

    }

    @Override
    public void onBackPressed() {
        if (type == 1) {
            List<Integer> delList = ((ImageListFragment) fragment).getDeleteIndexList();
            // A result is set only when at least one index was deleted; otherwise the caller
            // receives the default canceled result. The launching intent is reused as the result
            // data, so its original extras go back too.
            if (delList.size() > 0) {
                Intent intent = getIntent();
                intent.putExtra("deleteIndexList", (Serializable) delList);
                setResult(RESULT_OK, intent);
            }
        }
        super.onBackPressed();
        // Runs after super so that closing uses the no-change animation on both sides.
        overridePendingTransition(R.anim.no_change, R.anim.no_change);
    }
}
