/*
 * Page-side contract: takes the editor result handler and reloads the note of a changed target.
 */
package com.valrevio.kdtk.note;

import com.valrevio.kdtk.circle.CircleEditData;

/**
 * 显示笔记的页面: 接收编辑器结果的处理者,笔记保存或删除后刷新
 */
public interface NoteUpdateListener {

    void setActivityResultHandler(ActivityResultHandler handler);

    void onNoteUpdated(CircleEditData data);
}
