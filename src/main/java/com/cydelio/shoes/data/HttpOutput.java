/*
 * Typed answer. HttpOutputBase supplies errorCode and errorMsg, and the "data" object parses into
 * T. Other keys are ignored.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An answer carrying one object under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpOutput<T> extends HttpOutputBase {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
