/*
 * Lets a page load, create, edit and delete the note attached to a target. Creating or editing
 * stores the note in editing, parks a CircleEditData under a BeanManager key and starts
 * CircleActivityEditorMain for REQUEST_EDIT_NOTE. The page must forward its onActivityResult to
 * processActivityResult, which reads the edited data back, uploads any new local photos and then
 * saves. Save and delete both end in noteChanged, which clears the cached note query and tells the
 * page to reload. attachContext must be called first, since editing needs an Activity and the
 * refresh needs a NoteUpdateListener.
 */
package com.valrevio.kdtk.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.MD5Util;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.httpcache.DefaultCacheHandler;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.yunstorge.StorgeResultHandler;
import com.yt.ytdeep.client.dto.UserNoteDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.circle.CircleActivityEditorMain;
import com.valrevio.kdtk.circle.CircleEditData;
import com.valrevio.kdtk.sdk.service.NoteService;
import com.valrevio.kdtk.sdk.service.Systemsevice;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [笔记] 读取、编辑与删除: 编辑在发布器(CircleActivityEditorMain)中进行,结果经页面的
 * onActivityResult 交回这里保存,保存或删除后通知页面(NoteUpdateListener)刷新
 */
public class NoteRepository implements ActivityResultHandler {

    /** 编辑笔记的请求码 */
    public static final int REQUEST_EDIT_NOTE = 0x4e01;
    /** 发布器数据类型: 笔记(不需指定科目) */
    public static final int DATA_TYPE_NOTE = 60;

    /**
     * The page's type decides what runs: only an Activity can open the editor, only a
     * BaseActivity2 shows loading, and only a NoteUpdateListener is registered and refreshed.
     */
    private Context context;
    /** 正在编辑的笔记;新笔记只有目标 */
    private UserNoteDTO editing;

    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * Queries one target's note through NoteService; the callback gets the server's note, which
     * may be null, and is not called on a business failure.
     */
    public void loadNote(Long targetId, Integer targetType, final NoteLoadCallback callback) {
        NoteService noteService = BeanManager.getBean(NoteService.class);
        noteService.queryNoteById(targetId, targetType, new INetDataHandler<UserNoteDTO>() {
            @Override
            public void bizSuccess(UserNoteDTO note) {
                callback.onDataLoaded(note);
            }

            @Override
            public boolean bizFail(RPCResult<UserNoteDTO> rpcResult, NetResponse<UserNoteDTO> response) {
                return false;
            }
        });
    }

    /**
     * A new note carries only its target, so its id stays null when saveNote later sends it to
     * updateNote.
     */
    public void newNote(Long targetId, Integer targetType, Long channelId) {
        UserNoteDTO note = new UserNoteDTO();
        note.setTargetId(targetId);
        note.setTargetType(targetType);
        openEditor(note);
    }

    public void editNote(UserNoteDTO note) {
        openEditor(note);
    }

    /**
     * On success the target's cache is cleared and the page refreshed; on failure only non-system
     * errors show their message.
     */
    public void deleteNote(final UserNoteDTO note) {
        NoteService noteService = BeanManager.getBean(NoteService.class);
        noteService.deleteById(note.getId(), new INetDataHandler<BaseType>() {
            @Override
            public void bizSuccess(BaseType baseType) {
                CustomToast.showToast("笔记已删除");
                noteChanged(note.getTargetId(), note.getTargetType());
            }

            @Override
            public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
                if (!rpcResult.isSystemLevelError()) {
                    CustomToast.showToast(rpcResult.getMsg());
                }
                return false;
            }
        });
    }

    /**
     * 打开发布器,页面的 onActivityResult 经 ActivityResultHandler 交回结果
     */
    private void openEditor(UserNoteDTO note) {
        // Without an Activity nothing can be started for a result, so the call returns before
        // editing is replaced.
        if (!(context instanceof Activity)) {
            return;
        }
        editing = note;
        CircleEditData editData = new CircleEditData();
        editData.setDataType(DATA_TYPE_NOTE);
        editData.setTargetId(note.getTargetId());
        editData.setTargetType(note.getTargetType());
        editData.setCourseId(BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getCid());
        editData.setContent(note.getTxtcontent());
        editData.setPhotoUrls(note.getImgs());
        // The edit data travels through BeanManager under the key notedata; only the key goes in
        // the Intent, and processActivityResult looks the returned data up by the param extra.
        BeanManager.addParam("notedata", editData);
        // Registering this object is what makes the page hand REQUEST_EDIT_NOTE results back here.
        if (context instanceof NoteUpdateListener) {
            ((NoteUpdateListener) context).setActivityResultHandler(this);
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, CircleActivityEditorMain.class);
        intent.putExtra("param", "notedata");
        activity.startActivityForResult(intent, REQUEST_EDIT_NOTE);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
    }

    @Override
    public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so the page can pass them to other handlers.
        if (requestCode != REQUEST_EDIT_NOTE) {
            return false;
        }
        // Cancelled or empty results are still reported as handled and nothing is saved; editing
        // must have been set by openEditor so the save has an id and target.
        if (resultCode == Activity.RESULT_OK && data != null && editing != null) {
            CircleEditData editData = (CircleEditData) BeanManager.getParam(data.getStringExtra("param"));
            if (editData != null) {
                uploadAndSave(editData);
            }
        }
        return true;
    }

    /**
     * 新选的图片先上传,地址接在原有图片之后,再保存笔记
     */
    private void uploadAndSave(final CircleEditData editData) {
        // Existing photo URLs come first, split from a comma-separated string; for example a,b
        // plus one new upload c is saved as a,b,c.
        final List<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(editData.getPhotoUrls())) {
            for (String url : editData.getPhotoUrls().split(",")) {
                urls.add(url);
            }
        }
        final List<File> files = new ArrayList<File>();
        List<String> saveNames = new ArrayList<String>();
        if (editData.getPhotoPath() != null) {
            for (Object path : editData.getPhotoPath()) {
                File file = new File(String.valueOf(path));
                files.add(file);
                // The name is built after the add, so the counter is 1-based: the second file
                // photo.jpg becomes note_<millis>_2_photo.jpg.
                saveNames.add("note_" + System.currentTimeMillis() + "_" + files.size() + "_" + file.getName());
            }
        }
        if (files.isEmpty()) {
            saveNote(editData.getContent(), urls);
            return;
        }
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showLoadingMessage("图片上传中...");
        }
        // Remaining-upload counter kept in an array so the anonymous handler can change it; with 3
        // files, the third success takes it from 1 to 0 and triggers the save.
        final int[] left = { files.size() };
        Systemsevice systemsevice = BeanManager.getBean(Systemsevice.class);
        systemsevice.uploads(files, saveNames, new StorgeResultHandler() {
            @Override
            public void success(File file, byte[] bytes, String saveName, String url) {
                urls.add(url);
                if (--left[0] == 0) {
                    hideLoading();
                    saveNote(editData.getContent(), urls);
                }
            }

            @Override
            public void fail(File file, byte[] bytes, String saveName, String msg, String code) {
                // 任一失败即放弃保存
                if (left[0] > 0) {
                    // Zeroing the counter makes this block run once and makes any later success
                    // step it to -1, so it never reaches 0 and the note is not saved.
                    left[0] = 0;
                    hideLoading();
                    CustomToast.showToast("图片上传失败,请稍后重试");
                }
            }
        }, null);
    }

    private void hideLoading() {
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).hideLoading();
        }
    }

    /**
     * Builds a fresh DTO with only id, target, text and images; an empty URL list is sent as null
     * images rather than an empty string.
     */
    private void saveNote(String content, List<String> urls) {
        final UserNoteDTO note = new UserNoteDTO();
        note.setId(editing.getId());
        note.setTargetId(editing.getTargetId());
        note.setTargetType(editing.getTargetType());
        note.setTxtcontent(content);
        note.setImgs(urls.isEmpty() ? null : TextUtils.join(",", urls));
        NoteService noteService = BeanManager.getBean(NoteService.class);
        noteService.updateNote(note, new INetDataHandler<BaseType>() {
            @Override
            public void bizSuccess(BaseType baseType) {
                CustomToast.showToast("笔记已保存");
                noteChanged(note.getTargetId(), note.getTargetType());
            }

            @Override
            public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
                if (!rpcResult.isSystemLevelError()) {
                    CustomToast.showToast(rpcResult.getMsg());
                }
                return false;
            }
        });
    }

    /**
     * 笔记查询带缓存且命中后不再请求,写入或删除后先清掉该目标的缓存,再通知页面重新加载
     */
    private void noteChanged(Long targetId, Integer targetType) {
        // Only non-null fields go into the map; the key is the MD5 of INTERFACE_QUERY_NOTE_BY_ID
        // plus the serialized map, so it clears an entry only if it matches the key the query was
        // cached under.
        HashMap<String, String> param = new HashMap<String, String>();
        if (targetId != null) {
            param.put("targetId", "" + targetId);
        }
        if (targetType != null) {
            param.put("targetType", "" + targetType);
        }
        DefaultCacheHandler cacheHandler = new DefaultCacheHandler();
        cacheHandler.putCache(MD5Util.MD5(NoteService.INTERFACE_QUERY_NOTE_BY_ID + SerializableTool.serialize(param)), null);
        if (context instanceof NoteUpdateListener) {
            // The page receives only the target in a new CircleEditData, not the saved note, so it
            // has to reload.
            CircleEditData data = new CircleEditData();
            data.setTargetId(targetId);
            data.setTargetType(targetType);
            ((NoteUpdateListener) context).onNoteUpdated(data);
        }
    }
}
