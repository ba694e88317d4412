/*
 * A callback type with a single method that receives a result as an untyped Object.
 */
package com.evroria.view;

public interface ICallbackResult {
    void OnBackResult(Object result);
}
