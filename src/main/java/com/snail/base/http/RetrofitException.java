package com.snail.base.http;

/**
 * A failed request with its code: the HTTP status, 999 for network, 1001 for parsing, 1000 for
 * anything else. Unchecked, so an OkHttp interceptor can throw it as well.
 */
public class RetrofitException extends RuntimeException {
    public final int code;

    public RetrofitException(int code) {
        this(code, null, null);
    }

    public RetrofitException(int code, String msg) {
        this(code, msg, null);
    }

    public RetrofitException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    /**
     * The code is part of every log line that prints this exception.
     */
    @Override
    public String toString() {
        return "RetrofitException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
