package com.selreno.mlauncher.response.config;

import java.util.List;

public interface ApiCallback {
    void onDataReceived1(List<ApiResponse.DataItem> data);

    void onError(String message);
}
