package org.brivirel.io;

/**
 * Reads a value of type T from a source.
 */
public interface Reader<T> {
    T read(Source source);
}
