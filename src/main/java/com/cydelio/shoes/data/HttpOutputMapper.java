/*
 * Extends HttpOutputBase by collecting every JSON property that has no matching setter into an
 * insertion-ordered map.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpOutputMapper extends HttpOutputBase {
    private Map<String, Object> extra;

    public Map<String, Object> getExtra() {
        return extra;
    }

    @JsonAnySetter
    public void setExtra(String key, Object value) {
        // The map is created on the first extra key, so getExtra returns null until then; a
        // repeated key overwrites the earlier value.
        if (extra == null) {
            extra = new LinkedHashMap<>();
        }
        extra.put(key, value);
    }
}
