/*
 * Client for the books a user has opened and the course codes under one book, both returned as
 * CrCodeDTO lists. It has only the default constructor and no initOther, so its slash-led paths
 * are used as written and engine comes from the base class.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.yt.ytdeep.client.dto.CrCodeDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户开通的课程列表helper
 */
public class UserBooksService extends BaseRPCService{
    
    public static String BOOKS = "/userbooksservice/books.do";
	
    public static String BOOKSCRS = "/userbooksservice/bookcrs.do";
	
    
    public void books(final INetDataHandler<List<CrCodeDTO>> result){
        engine.callPRCWithHandler(BOOKS, false, null, result);
    }
    
    public void bookscrs(long bookId, final INetDataHandler<List<CrCodeDTO>> result){
        Map<String, Object> params = new HashMap<String, Object>();
        // bookId is boxed to a Long under the lower-case key "bookid".
        params.put("bookid", bookId);
        engine.callPRCWithHandler(BOOKSCRS, false, params, result);
    }
}
