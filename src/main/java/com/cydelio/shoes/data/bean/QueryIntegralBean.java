/*
 * Maps the points answer: a total plus a list of changes, each with a time string, an amount and
 * an approach string.
 */
package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * The user's points: the total and each change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryIntegralBean {
    private int sum;
    /**
     * Null when the JSON has no list, while sum still arrives on its own and is 0 when absent.
     */
    private List<IntegrallistBean> integrallist;

    public int getSum() {
        return sum;
    }

    public List<IntegrallistBean> getIntegrallist() {
        return integrallist;
    }

    /**
     * Static, so Jackson can build it without an outer instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IntegrallistBean {
        private String creationtime;
        private int addvalue;
        private String approach;

        public String getCreationtime() {
            return creationtime;
        }

        public int getAddvalue() {
            return addvalue;
        }

        public String getApproach() {
            return approach;
        }
    }
}
