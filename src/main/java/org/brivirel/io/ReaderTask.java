/*
 * Runs a Reader against a Source on a background thread and yields the read value as the task
 * result.
 */
package org.brivirel.io;

import android.os.AsyncTask;

public class ReaderTask<T> extends AsyncTask<Void, Void, T> {

    private final Reader<T> reader;
    private final Source source;

    public ReaderTask(Reader<T> reader, Source source) {
        this.reader = reader;
        this.source = source;
    }

    /**
     * Uses the shared thread-pool executor, so several reads can run at once instead of queuing on
     * the default serial executor.
     */
    public void executeInPool() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public T doInBackground(Void... voids) {
        return reader.read(source);
    }

}
