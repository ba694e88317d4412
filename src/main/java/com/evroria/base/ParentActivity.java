package com.evroria.base;

/**
 * Base of the screens written without AndroidAnnotations.
 */
public class ParentActivity extends BaseActivity {
}
