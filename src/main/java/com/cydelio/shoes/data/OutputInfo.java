/*
 * Result of DataSource.commentAllowCheck that exposes the public int isBuy; other JSON keys are
 * ignored.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OutputInfo extends BaseInfo implements Serializable{
    public int isBuy;
}
