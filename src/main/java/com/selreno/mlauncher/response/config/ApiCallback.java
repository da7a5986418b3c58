/*
 * Receives a parsed panel list, or else an error message.
 */
package com.selreno.mlauncher.response.config;

import java.util.List;

public interface ApiCallback {
    void onDataReceived(List<ApiResponse.DataItem> data);

    void onError(String message);
}
