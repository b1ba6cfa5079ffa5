/*
 * Jackson-bound command record with public type and mrv fields; unrecognized JSON properties are
 * skipped.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCmd implements Serializable {
    public String type;
    public int mrv;
}
