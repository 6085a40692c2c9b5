/*
 * Hosts the voice recorder fragment in a transparent full-window activity on top of the editor.
 * Saving returns the recording's path under "voice" and its length under "duration" with
 * RESULT_OK. Back returns RESULT_CANCELED. Both paths set the result and then call the fragment's
 * showAnimation(true) rather than finishing here.
 */
package com.valrevio.kdtk.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;

/**
 * 发布器中语音编辑
 * 
 */
public class CircleActivityEditorVoice extends BaseFragmentActivity {
    private VoiceRecorderFragment voiceFragment = new VoiceRecorderFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // The window is resized to fill the screen with a transparent background, so the screen
        // underneath shows through around the recorder.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        onNewIntent(this.getIntent());

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(voiceFragment);
    }

    @Override
    public void onBackPressed() {
        if (voiceFragment.getVoiceFile() != null) {
            // deleteOnExit only schedules deletion for when the VM exits, so the file stays on
            // disk until then.
            voiceFragment.getVoiceFile().deleteOnExit();
        }
        setResult(RESULT_CANCELED);
        voiceFragment.showAnimation(true);
    }

    public void onSaveVoiceClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("voice", voiceFragment.getVoiceFile().getAbsolutePath());
        intent.putExtra("duration", voiceFragment.getVoiceDuration());
        // The path and duration come from the fragment's current recording, and the result is set
        // before its closing animation starts.
        setResult(RESULT_OK, intent);
        voiceFragment.showAnimation(true);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment);
        // Only fragments other than the recorder would go on the back stack, so the recorder stays
        // as the base screen.
        if (fragment != voiceFragment) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

}
