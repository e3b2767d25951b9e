/*
 * Single-method callback that hands a URL string to its implementer.
 */
package com.welleren.prbt;

public interface OnShouldOverride {
    void onShouldOverride(String url);
}
