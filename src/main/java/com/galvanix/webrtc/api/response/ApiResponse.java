/*
 * Generic envelope for each server reply: a numeric code, a typed payload, a timestamp, a token
 * and a message. Success means the code equals ResponseCode.CODE_200, and the static make methods
 * build instances.
 */
package com.galvanix.webrtc.api.response;

import com.galvanix.webrtc.constant.ResponseCode;

import java.util.Collection;

public class ApiResponse<T>{

    public int code;
    public T data;
    public long timestamp;
    public String token;
    public String message;

    public boolean isSuccess(){
        return ResponseCode.CODE_200 == code;
    }

    /**
     * Empty means null data or an empty Collection; any other non-null value, even an empty Map or
     * String, counts as non-empty.
     */
    public boolean isEmpty(){
        if (data == null){
            return  true;
        }
        if (data instanceof Collection){
            return  ((Collection) data).isEmpty();
        }
        return false;
    }

    public boolean isNotEmpty(){
        return !isEmpty();
    }


    /**
     * Only code and data are set here; timestamp stays 0 and token and message stay null.
     */
    public static <T> ApiResponse<T> make(int code,T data) {
        ApiResponse<T> response = new ApiResponse<>();
        response.code = code;
        response.data = data;
        return response;
    }

    /**
     * Defaults the code to CODE_200, so isSuccess is true for the result.
     */
    public static <T> ApiResponse<T> make(T data) {
        return make(ResponseCode.CODE_200,data);
    }
}
