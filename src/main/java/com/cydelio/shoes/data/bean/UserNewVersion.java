package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The newest app version known to the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserNewVersion {
}
