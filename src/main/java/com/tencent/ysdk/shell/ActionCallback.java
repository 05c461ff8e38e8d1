/*
 * Single-method callback interface that takes no arguments and returns nothing.
 */
package com.tencent.ysdk.shell;

public interface ActionCallback {
	
	void onAction();

}
