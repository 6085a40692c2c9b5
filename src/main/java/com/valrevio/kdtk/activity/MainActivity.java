package com.valrevio.kdtk.activity;

import android.app.Activity;

/**
 * 主页面的标记: 启动页据此跳到各应用自己的首页
 */
public class MainActivity extends Activity {
}
