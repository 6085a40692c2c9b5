/*
 * Callback that hands back a loaded note, or null when none exists.
 */
package com.valrevio.kdtk.note;

import com.yt.ytdeep.client.dto.UserNoteDTO;

/**
 * 笔记加载完成回调,无笔记时为 null
 */
public interface NoteLoadCallback {

    void onDataLoaded(UserNoteDTO note);
}
