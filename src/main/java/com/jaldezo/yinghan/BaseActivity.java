package com.jaldezo.yinghan;

import android.app.Activity;

/**
 * Common base of the word detail, online sentence and image gallery screens.
 */
public class BaseActivity extends Activity {
}
