package com.valrevio.kdtk;

import android.app.Activity;

/**
 * 简单页面基类
 */
public class BaseActivity3 extends Activity {
}
