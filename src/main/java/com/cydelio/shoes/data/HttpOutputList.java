/*
 * Typed list answer. The base supplies errorCode and errorMsg, and "list" parses into List<T>,
 * which is null when absent.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An answer carrying a list under "list".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpOutputList<T> extends HttpOutputBase {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
