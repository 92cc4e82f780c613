/*
 * Checked exception that carries only a message string.
 */
package com.zenrirex.util;

public class AppException extends Exception {

    public AppException(String msg) {
        super(msg);
    }
}
