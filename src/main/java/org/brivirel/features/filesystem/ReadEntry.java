/*
 * Carries the path, encoding, position and length of one read as public mutable fields, with a
 * toString that labels each one.
 */
package org.brivirel.features.filesystem;

import java.io.Serializable;

import unnamed.LogHelper;

public class ReadEntry implements Serializable {
    public String path;
    public String encoding;
    public long position;
    public int length;

    /**
     * Builds the text through LogHelper, passing each string field with a quote character and the
     * label of the next field; position is appended directly.
     */
    @Override
    public String toString() {
        final StringBuilder sb = LogHelper.builderOf("ReadEntry{path='");
        LogHelper.appendValue(sb, path, '\'', ", encoding='");
        LogHelper.appendValue(sb, encoding, '\'', ", position=");
        return LogHelper.finish(sb.append(position).append(", length="), length, '}');
    }
}
