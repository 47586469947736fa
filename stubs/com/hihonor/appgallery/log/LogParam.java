/*
 * Stand-in for the app-gallery log library's parameters (not here): the getters and the
 * builder that the app's LogParamImpl implements.
 */
package com.hihonor.appgallery.log;

import java.util.List;

/**
 * Abstract getters with a matching abstract Builder; implementations supply the level, the log
 * nodes and the file size and count settings.
 */
public abstract class LogParam {
    public abstract int getLevel();

    public abstract boolean isTraceStack();

    public abstract boolean isBuildLogLine();

    public abstract List<LogNode> getLogNodeList();

    public abstract String getLogDir();

    public abstract String getFilePrefix();

    public abstract int getFileSize();

    public abstract int getFileCount();

    public abstract String dump();

    public abstract static class Builder {
        public abstract Builder setLevel(int level);

        public abstract Builder setTraceStack(boolean isOn);

        public abstract Builder setBuildLogLine(boolean isBuildLog);

        public abstract Builder addLogNode(LogNode logNode);

        public abstract Builder setLogDir(String dir);

        public abstract Builder setFilePrefix(String prefix);

        public abstract Builder setFileSize(int size);

        public abstract Builder setFileCount(int limit);

        public abstract LogParam build();
    }
}
