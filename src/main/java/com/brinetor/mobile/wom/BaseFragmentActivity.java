package com.brinetor.mobile.wom;

/**
 * Base for screens that hold fragments. BaseActivity is already a FragmentActivity, so this is
 * BaseActivity under the name these screens use: the same annotation set-up, the
 * initComponents/initData/addListener order, transitions, swipe-to-close and ad check.
 */
public class BaseFragmentActivity extends BaseActivity {
}
