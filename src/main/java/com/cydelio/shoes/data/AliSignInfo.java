/*
 * Jackson-bound payment signature result that holds one signed string and is returned by
 * DataSource.getAliPaySign. Unknown JSON keys are ignored during binding.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * @Package com.cydelio.shoes.data
 * @Description: 支付宝支付签名信息。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliSignInfo extends BaseInfo implements Serializable{
    private String signContent;

    public String getSignContent() {
        // Reads pass through AppUtils.safeGetter, while the setter stores the input as given.
        return AppUtils.safeGetter(signContent);
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }
}
