package org.brivirel.event;

/**
 * An event that is told by its name.
 */
public interface Event {
    String getName();
}
