// Stand-in for the ThinkAndroid HTTP library (com.ta.util.http), which no registry serves:
// the callbacks that the app overrides. AsyncHttpClient calls them on the main thread.
package com.ta.util.http;

public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}
}
