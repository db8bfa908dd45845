package com.starmicronics.stario;

/**
 * Stand-in for the Star Micronics StarIO SDK class com.starmicronics.stario.StarIOPortException:
 * thrown by the StarIOPort stand-in when a port cannot be found, opened or used.
 */
public class StarIOPortException extends Exception {
    public StarIOPortException(String message) {
        super(message);
    }
}
