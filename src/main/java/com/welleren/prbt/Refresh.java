/*
 * Callback that passes a view together with a boolean refreshable flag.
 */
package com.welleren.prbt;

import android.view.View;

public interface Refresh {
    void onRefresh(View view, boolean isRefreshable);
}
