/*
 * Passes a StreamSource to StreamWrapperBase and adds no behavior of its own.
 */
package com.cocos.runtime;

public class WrappedSocketHandler extends StreamWrapperBase {

    public WrappedSocketHandler(StreamSource wrapped) {
        super(wrapped);
    }
}
