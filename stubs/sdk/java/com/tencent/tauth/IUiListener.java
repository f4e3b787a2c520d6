/*
 * Stand-in for the Tencent QQ SDK's IUiListener (the SDK can't be had here): the callback
 * of sign-in and profile requests, answered on the main thread.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
