// Stand-in for the afinal library (net.tsz.afinal): only the members this app calls.
package net.tsz.afinal.http;

/**
 * Callbacks of one request; FinalHttp runs them on the main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
