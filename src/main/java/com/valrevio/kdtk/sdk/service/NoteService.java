/*
 * Reads, saves and deletes a user's note through three fixed service paths, each reporting its
 * outcome to the given handler. A note is looked up by target id and target type, saved by sending
 * the note DTO itself, and deleted by its own id.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.UserNoteDTO;

import java.util.HashMap;

/**
 * 笔记服务
 * 
 */
public class NoteService extends BaseRPCService {

    public static String INTERFACE_QUERY_NOTE_BY_ID = "/usernoteservice/querybytargettypeandtargetid.do";

    public static String INTERFACE_WRITE_NOTE = "/usernoteservice/saveorupdate.do";

    public static String INTERFACE_DELETE_NOTE = "/usernoteservice/del.do";

    /**
     * Makes no explicit super call, so the base no-argument constructor runs implicitly.
     */
    public NoteService() {
    }

    public NoteService(RPCEngine engine) {
        super(engine);
    }

    public void queryNoteById(Long targetId, Integer targetType, INetDataHandler<UserNoteDTO> handler) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Each filter is added only when it is non-null, so passing both as null sends an empty
        // map.
        if (targetId != null) {
            param.put("targetId", "" + targetId);
        }
        if (targetType != null) {
            param.put("targetType", "" + targetType);
        }
        // This lookup passes true while the save and delete calls pass false.
        engine.callPRCWithHandler(INTERFACE_QUERY_NOTE_BY_ID, true, param, null, handler);
    }
    
    public void updateNote(UserNoteDTO note, INetDataHandler<BaseType> handler){
        // The note DTO is the body for both creating and updating, which share one path.
        engine.callPRCWithHandler(INTERFACE_WRITE_NOTE, false, note, null, handler);
    }
    
    public void deleteById(Long id, INetDataHandler<BaseType> handler){
        HashMap<String, String> param = new HashMap<String, String>();
        // "" + id turns a null id into the text "null" rather than leaving the key out.
        param.put("id", "" + id);
        engine.callPRCWithHandler(INTERFACE_DELETE_NOTE, false, param, null, handler);
    }

}
