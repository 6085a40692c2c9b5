/*
 * Shows the text and photos of one note attached to a target item, inside the note_item layout
 * that the constructor inflates as its only child. A caller first stores the target with setData,
 * then calls loadData, which asks NoteRepository for the note, caches it in data and redraws
 * through updateViews. edit and delete hand the cached note to the repository, and edit starts a
 * new note when loading finished without one. The repository is given the view's context each time
 * the view is attached to a window.
 */
package com.valrevio.kdtk.note;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidbase.tool.Logger;
import com.yt.ytdeep.client.dto.UserNoteDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.circle.CircleWidgetPhotoView;
import com.valrevio.kdtk.ui.Dialogs.AlertDialogBuilder;

/** [笔记] */
public class NoteView extends LinearLayout {

    /**
     * The inflated child fills the width and wraps its height; updateViews finds the photo and
     * text views inside it by id.
     */
    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams lp = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(inflate(context, R.layout.note_item, null), lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        noteRepository.attachContext(this.getContext());
    }

    private NoteRepository noteRepository = new NoteRepository();
    /**
     * targetId, targetType and channelId stay null until setData is called, and they are passed to
     * the repository unchanged.
     */
    private Long targetId;
    private Integer targetType;
    private Long channelId;

    private UserNoteDTO data;
    /**
     * Set to true only inside the repository callback and reset to false at the start of every
     * fetch, so edit() refuses to act while a reload is running.
     */
    private boolean dataLoaded = false;

    /**
     * Only records the target; it neither clears the cached note nor loads anything. After
     * switching targets, loadData(false) keeps showing the old note, because data is still
     * non-null.
     */
    public void setData(Long targetId, Integer targetType, Long channelId) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.channelId = channelId;
    }

    public void loadData(boolean forceReload, final NoteLoadCallback callback) {
        if (forceReload) {
            Logger.d("Note",  "load note " + targetId + "," + targetType);
        }
        // Fetches when forced or when nothing is cached. If the repository delivers null, data
        // stays null and the next non-forced call fetches again.
        if (forceReload || data == null) {
            dataLoaded = false;
            noteRepository.loadNote(targetId, targetType, new NoteLoadCallback() {
                @Override
                public void onDataLoaded(UserNoteDTO data) {
                    NoteView.this.data = data;
                    NoteView.this.dataLoaded = true;
                    updateViews();
                    // The caller's callback runs only when a fetch was made; with cached data and
                    // forceReload false it is never called.
                    if (callback != null) {
                        callback.onDataLoaded(data);
                    }
                }
            });
        };
        // Redraws right away with whatever is cached, possibly nothing; the fetch callback redraws
        // again once the note arrives.
        updateViews();
    }

    public boolean dataReady() {
        return dataLoaded;
    }

    public UserNoteDTO getData() {
        return data;
    }

    /**
     * Does nothing when no note is cached. Confirming passes the note to the repository without
     * clearing the local copy; the negative button has no listener, so it only closes the dialog.
     */
    public void delete() {
        if (data != null) {
            new AlertDialogBuilder(getContext()).setTitle("警告").setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("笔记删除后无法恢复,是否继续?")
                    .setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            noteRepository.deleteNote(data);
                            dialog.dismiss();
                        }
                    }).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null)
                    .create().show();
        }
    }

    /**
     * Three outcomes: a toast while loading, editing the cached note, or creating a new note for
     * the stored target and channel once loading finished with no note.
     */
    public void edit() {
        if (!dataReady()) {
            Toast.makeText(getContext(), "笔记加载中,请稍等...", Toast.LENGTH_SHORT).show();
        } else {

            if (data != null) {
                noteRepository.editNote(data);
                Logger.d("Note",  "edit note " + data.getTargetId() + "," + data.getTargetType());
            } else {
                Logger.d("Note",  "new note " + targetId + "," + targetType);
                noteRepository.newNote(targetId, targetType, channelId);
            }
        }
    }

    private void updateViews() {
        // While the view is not shown, no views are touched, so a load finishing then leaves them
        // stale until updateViews runs again.
        if (isShown()) {
            CircleWidgetPhotoView phtoview = (CircleWidgetPhotoView) findViewById(R.id.ly_photo);
            TextView tv = (TextView) findViewById(R.id.tvContent);

            if (data != null) {
                if (!TextUtils.isEmpty(data.getTxtcontent())) {
                    tv.setVisibility(VISIBLE);
                    tv.setText(data.getTxtcontent());
                } else {
                    tv.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(data.getImgs())) {
                    phtoview.setVisibility(VISIBLE);
                    phtoview.loadPhotoUrls(data.getImgs());
                } else {
                    phtoview.setVisibility(GONE);
                }
            } else {
                // Photos are cleared, not only hidden, so an earlier note's images do not reappear
                // later.
                phtoview.clearAllPhotos();
                phtoview.setVisibility(GONE);
                tv.setVisibility(GONE);
            }
        }
    }
}
