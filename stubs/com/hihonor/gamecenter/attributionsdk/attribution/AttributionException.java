/*
 * Part of the stand-in for the Honor game-center attribution SDK (not served): the SDK's checked
 * exception.
 */
package com.hihonor.gamecenter.attributionsdk.attribution;

public class AttributionException extends Exception {
    public AttributionException(String message) {
        super(message);
    }
}
