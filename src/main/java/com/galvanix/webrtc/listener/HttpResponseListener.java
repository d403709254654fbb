/*
 * Receives either the typed ApiResponse of an HTTP call or the exception that stopped it.
 */
package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.api.response.ApiResponse;

public interface HttpResponseListener<T> {
    void onHttpResponse(ApiResponse<T> resp);

    void onHttpException(Exception e);
}
