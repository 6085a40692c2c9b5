/*
 * Editor screen that receives a CircleEditData from BeanManager under the key in the "param" extra
 * and hands it to the editor fragment. On submit it checks the course, copies voice, photos and
 * text from the fragment into the data, and validates them. It then stores the data under
 * "editdata" and returns RESULT_OK with that key. Back leaves at once when nothing was entered and
 * asks for confirmation otherwise.
 */
package com.valrevio.kdtk.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.ui.Dialogs;

/**
 * 发布器主Activity
 * 
 */
public class CircleActivityEditorMain extends BaseFragmentActivity {
    private CircleEditData editData;
    private CircleEditorFragment editorFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        onNewIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // The parameter is read from getIntent(), so the intent passed in is set first.
        editData = (CircleEditData) BeanManager.getParam(this.getIntent().getStringExtra("param"));
        // With no data registered under the key, a toast is shown and the activity is closed.
        if (editData == null) {
            Toast.makeText(this, "参数不正确", Toast.LENGTH_SHORT).show();
            finish();
        }
        editorFragment = new CircleEditorFragment();
        this.editorFragment.setCircleData(this.editData);
        showFragment(editorFragment);
    }

    @Override
    public void onBackPressed() {
        // Nothing entered means empty text, no voice clips and no photos; only then does back
        // close without asking.
        if (TextUtils.isEmpty(editorFragment.getContent()) && editorFragment.getVoices().size() <= 0
                && editorFragment.getPhotos().size() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            new Dialogs.AlertDialogBuilder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("退出编辑")
                    .setMessage("未发表的内容会消失哦？")
                    .setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", null).create()
                    .show();
        }
    }

    @Override
    public void back(View view) {
        this.onBackPressed();
    }

    public void onTextSubmitClick(View view) {
        // 以下类型以外必须指定科目
        if (!(editData.getDataType() == 10
                || editData.getDataType() == 60
                || editData.getDataType() == 70
                || editData.getDataType() == 20
                || editData.getDataType() == 50) && (editData.getCourseId() == null || editData.getCourseId() <= 0)) {
            Toast.makeText(this, "科目未指定", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first recording and its duration are carried into the data.
        if (editorFragment.getVoices().size() > 0) {
            editData.setVoicePath(editorFragment.getVoices().get(0));
            editData.setVoiceTime(editorFragment.getVoiceTimes().get(0));
        }
        // Already-uploaded photo URLs are joined with commas, such as "a,b". The field is cleared
        // to null when there are none, so the empty check below sees it as empty.
        if (editorFragment.getPrePhotoUrls().size() > 0) {
            editData.setPhotoUrls(StringUtil.listToString(editorFragment.getPrePhotoUrls(), ","));
        } else {
            editData.setPhotoUrls(null);
        }
        // Local photo paths are set only when present, so the empty check relies on photoPath
        // being null when none were picked.
        if (editorFragment.getPhotos().size() > 0) {
            editData.setPhotoPath(editorFragment.getPhotos());
        }
        editData.setContent(editorFragment.getContent());
        // Rejects a post that has no text, voice, local photos or photo URLs.
        if (TextUtils.isEmpty(editData.getContent()) && TextUtils.isEmpty(editData.getVoicePath())
                && editData.getPhotoPath() == null
                && TextUtils.isEmpty(editData.getPhotoUrls())) {
            Toast.makeText(this, "还是写点什么吧!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(editData.getContent())) {
            // Text, when present, must be 5 to 2000 characters inclusive. For example, 4
            // characters is rejected, while a post with no text but a photo passes.
            if (editData.getContent().length() < 5 || editData.getContent().length() > 2000) {
                Toast.makeText(this, "请将字数控制在5~2000以内", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("param", "editdata");
        // The caller reads the key from "param" and fetches the updated data from BeanManager with
        // it.
        BeanManager.addParam("editdata", editData);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }

}
