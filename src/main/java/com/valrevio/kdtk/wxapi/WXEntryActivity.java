package com.valrevio.kdtk.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * All behaviour comes from the WXCallbackActivity base class; this subclass adds nothing.
 */
public class WXEntryActivity extends WXCallbackActivity {}
