/*
 * Callback that receives a single boolean flag when an error is reported.
 */
package com.welleren.prbt;

public interface OnErrorResponse {
    void onError(boolean isExecuted);
}
