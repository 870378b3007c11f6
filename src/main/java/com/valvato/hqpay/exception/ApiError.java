package com.valvato.hqpay.exception;

import java.io.IOException;

/**
 * A failed SDK request, handed to ResultCallback.onError with the transport or server message.
 */
public class ApiError extends IOException {

    public ApiError(String message) {
        super(message);
    }
}
