package com.evroria.base;

/**
 * Base of the screens that host pager fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
