package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An answer whose content the app does not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleBean {
}
