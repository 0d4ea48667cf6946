/*
 * Contract for a single goBack callback, taking no arguments and returning nothing.
 */
package com.chinamobile.iface;

public interface FragmentGoBack {
    void goBack();
}
