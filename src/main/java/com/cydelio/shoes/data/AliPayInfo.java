/*
 * Empty public class with no fields or methods, so its instances carry no data.
 */
package com.cydelio.shoes.data;

public class AliPayInfo {
}
