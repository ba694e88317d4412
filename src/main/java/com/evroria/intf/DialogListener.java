/*
 * Callback through which a host refreshes itself from any number of strings.
 */
package com.evroria.intf;

public interface DialogListener {
    void refreshActivity(String... values);
}
