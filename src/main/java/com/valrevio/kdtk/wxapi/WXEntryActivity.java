package com.valrevio.kdtk.wxapi;

import com.umeng.socialize.weixin.c.a_2;

/**
 * All behaviour comes from the a_2 base class; this subclass adds nothing.
 */
public class WXEntryActivity extends a_2 {}
