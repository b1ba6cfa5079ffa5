/*
 * Empty public class with no fields or methods.
 */
package com.cydelio.shoes.data;

public class ModelData {
}
