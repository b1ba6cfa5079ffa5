/*
 * Empty public class declaring no fields or methods.
 */
package com.cydelio.shoes.data;

public class BaseModel {
}
