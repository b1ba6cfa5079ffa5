/*
 * Checked exception carrying a message for failures passed to onDataError.
 */
package com.cydelio.shoes.data;

public class RepoException extends Exception {
    public RepoException(String message) {
        super(message);
    }
}
