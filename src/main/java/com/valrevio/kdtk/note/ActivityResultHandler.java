package com.valrevio.kdtk.note;

import android.content.Intent;

/**
 * 由页面的 onActivityResult 转交的结果处理
 */
public interface ActivityResultHandler {

    /**
     * 返回是否已处理该结果
     */
    boolean processActivityResult(int requestCode, int resultCode, Intent data);
}
