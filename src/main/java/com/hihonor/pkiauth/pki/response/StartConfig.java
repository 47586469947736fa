/*
 * Holds one start-window frequency value. Serializable lets the object be stored or passed as a
 * Java serialized object.
 */
package com.hihonor.pkiauth.pki.response;

import java.io.Serializable;

public class StartConfig implements Serializable {

    public int startWindowFreq;

    @Override
    public String toString() {
        return "StartConfig{" +
                "startWindowFreq=" + startWindowFreq +
                '}';
    }
}
