package com.cydelio.shoes.dialog.photoview;

/**
 * The screen size in px, stored by MainActivity for the dialogs that size themselves from it.
 */
public class Config {
    public static int EXACT_SCREEN_WIDTH;
    public static int EXACT_SCREEN_HEIGHT;
}
