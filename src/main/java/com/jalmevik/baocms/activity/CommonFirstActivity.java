/*
 * Reuses CommonThirdActivity unchanged under a class name of its own.
 */
package com.jalmevik.baocms.activity;

public class CommonFirstActivity extends CommonThirdActivity {
}
