/*
 * Choices for the goods filter, as sent by the server: brand labels and person-type labels. Either
 * list is null when the answer lacks it, so callers must check before iterating.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterOptions {
    private List<String> brandTypeList;
    private List<String> personTypeList;

    public List<String> getBrandTypeList() {
        return brandTypeList;
    }

    public void setBrandTypeList(List<String> brandTypeList) {
        this.brandTypeList = brandTypeList;
    }

    public List<String> getPersonTypeList() {
        return personTypeList;
    }

    public void setPersonTypeList(List<String> personTypeList) {
        this.personTypeList = personTypeList;
    }
}
