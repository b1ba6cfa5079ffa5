package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request body: the keys given to put sit at the top level beside "data", the object given to
 * setData (left out when unset).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HttpInput<T> {
    private final Map<String, Object> params = new LinkedHashMap<>();
    private T data;

    public void put(String key, Object value) {
        params.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getParams() {
        return params;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
