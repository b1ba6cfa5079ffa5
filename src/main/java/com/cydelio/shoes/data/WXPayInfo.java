package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * WeChat pay order info.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WXPayInfo {
}
