/*
 * Reuses CommonEightActivity unchanged under a class name of its own.
 */
package com.jalmevik.baocms.activity;

public class CommonNineActivity extends CommonEightActivity {
}
