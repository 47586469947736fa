/*
 * Concrete LogParam holding defaults (level 4, no stack trace, built lines, 2 MiB files, ten
 * files, prefix "Log") that BuilderImpl overwrites. The range-checked setters silently keep the
 * old value when input is out of range, so a bad value never throws. build returns the builder's
 * own instance rather than a copy, so setters called afterwards still change it.
 */
package com.hihonor.appgallery.log.impl;

import android.text.TextUtils;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志参数实现
 */
public class LogParamImpl extends LogParam {

    private int level = 4;

    private boolean traceStack = false;

    private boolean buildLogLine = true;

    private List<LogNode> logNodes = new ArrayList<>();

    private String logDir = "/FilesDir/Log";

    private String filePrefix = "Log";

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private int fileSize = 2 * 1024 * 1024;

    private int fileCount = 10;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isTraceStack() {
        return traceStack;
    }

    @Override
    public boolean isBuildLogLine() {
        return buildLogLine;
    }

    @Override
    public List<LogNode> getLogNodeList() {
        // Returns the live list; LogImpl.init copies its elements, so nodes added after init have
        // no effect there.
        return logNodes;
    }

    @Override
    public String getLogDir() {
        return logDir;
    }

    @Override
    public String getFilePrefix() {
        return filePrefix;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public int getFileCount() {
        return fileCount;
    }

    @Override
    public String dump() {
        // Produces text such as "LogParam: {  Level: 4" followed by one indented line per field
        // and a closing brace.
        StringBuilder builder = new StringBuilder().append("LogParam: {").append("  Level: ");
        builder.append(this.level).append('\n');
        builder.append("  IsTraceStack: ").append(this.traceStack).append('\n');
        builder.append("  LogNodeList(Size): ").append(this.logNodes.size()).append('\n');
        builder.append("  LogDir: ");
        builder.append(this.logDir).append('\n').append("  FilePrefix: ");
        builder.append(this.filePrefix).append('\n').append("  FileSize: ");
        builder.append(this.fileSize).append('\n').append("  FileCount: ").append(this.fileCount).append('\n').append('}');

        return builder.toString();
    }

    public static final class BuilderImpl extends Builder {

        private LogParamImpl params = new LogParamImpl();

        @Override
        public Builder setLevel(int level) {
            // Accepts 2 to 6 inclusive; for example, 7 or 1 leaves the current level unchanged.
            if (level >= 2 && level <= 6) {
                params.level = level;
            }
            return this;
        }

        @Override
        public Builder setTraceStack(boolean isOn) {
            params.traceStack = isOn;
            return this;
        }

        @Override
        public Builder setBuildLogLine(boolean isBuildLog) {
            params.buildLogLine = isBuildLog;
            return this;
        }

        @Override
        public Builder addLogNode(LogNode logNode) {
            // The same node added twice is stored twice and so receives each line twice.
            params.logNodes.add(logNode);
            return this;
        }

        @Override
        public Builder setLogDir(String dir) {
            params.logDir = dir;
            return this;
        }

        @Override
        public Builder setFilePrefix(String prefix) {
            // 只接受由字母、数字和下划线组成的前缀
            if (!TextUtils.isEmpty(prefix) && prefix.matches("[a-zA-Z0-9_]{1,32}")) {
                // Example: "app_log" is accepted, while "app-log" or a 33-character name fails the
                // pattern and keeps the previous prefix.
                params.filePrefix = prefix;
            }
            return this;
        }

        @Override
        public Builder setFileSize(int size) {
            // The upper bound is exclusive: 10 * 1024 * 1024 = 10,485,760 itself is rejected, as
            // are zero and negative sizes.
            if (size > 0 && size < 10 * 1024 * 1024) {
                params.fileSize = size;
            }
            return this;
        }

        @Override
        public Builder setFileCount(int limit) {
            // Accepts 1 to 49; 50 or more keeps the previous count.
            if (limit > 0 && limit < 50) {
                params.fileCount = limit;
            }
            return this;
        }

        @Override
        public LogParamImpl build() {
            return this.params;
        }
    }
}
