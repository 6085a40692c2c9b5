package com.valrevio.kdtk.fragment;

import android.support.v4.app.Fragment;

/**
 * 可放进 ViewPager 的页面基类
 */
public class BaseFragment extends Fragment {
}
