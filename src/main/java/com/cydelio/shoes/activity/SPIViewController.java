/*
 * Lets a screen be told to open the login page.
 */
package com.cydelio.shoes.activity;

public interface SPIViewController {
    void gotoLoginPage();
}
