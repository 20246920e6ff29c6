/*
 * Stand-in for the afinal library's net.tsz.afinal.http.AjaxCallBack (the library is not in any
 * registry). Callback of FinalHttp; every call comes on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
