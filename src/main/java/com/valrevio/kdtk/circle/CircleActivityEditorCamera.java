/*
 * Hosts the photo picker fragment for the editor. An optional "count" extra limits how many photos
 * can be picked. Saving returns the picked paths under "photos" with RESULT_OK. Back first goes to
 * the fragment, then cancels the screen.
 */
package com.valrevio.kdtk.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;

/**
 * 发布器中照相编辑
 * 
 */
public class CircleActivityEditorCamera extends BaseFragmentActivity {
    private PhotoPickerFragment photoFragment = new PhotoPickerFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        // Launch and later intents take the same path, so "count" is applied whichever way the
        // activity receives it.
        onNewIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int count = intent.getIntExtra("count", 0);
        // A missing or zero count leaves the fragment's own photo limit unchanged.
        if (count > 0) {
            photoFragment.setPhotoCount(count);
        }
        showFragment(photoFragment);
    }

    @Override
    public void onBackPressed() {
        if (photoFragment.onBackPressed()) {
            return;
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSavePictureClicked(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("photos", photoFragment.getPhotos());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment);
        // Only fragments other than the picker are pushed on the back stack, so the picker stays
        // as the base screen.
        if (fragment != photoFragment) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
