/*
 * Stand-in for the animation scene library's exception (outside code): AnimScene throws it when
 * a scene parameter is missing or not of the asked type.
 */
package com.hihonor.hnanimscene;

public class ParameterInvalidException extends Exception {
    public ParameterInvalidException(String message) {
        super(message);
    }
}
