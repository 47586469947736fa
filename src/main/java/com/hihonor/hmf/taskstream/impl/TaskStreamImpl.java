/*
 * Buffers stream events as ExecuteResult objects in a FIFO deque until an observer attaches, then
 * hands each one to the observer's executor in arrival order. Producers call onNext, onComplete,
 * onException and onSubscribe; each queues a result and calls drain, and attachObserver drains
 * whatever queued earlier. All state is guarded by one lock, and drain runs nested inside callers'
 * synchronized blocks, which Java's reentrant monitors allow. The consumer-based subscribe
 * overloads wrap callbacks in an anonymous observer and return a StreamDisposable.
 */
package com.hihonor.hmf.taskstream.impl;

import com.hihonor.hmf.tasks.TaskExecutors;
import com.hihonor.hmf.taskstream.Consumer;
import com.hihonor.hmf.taskstream.Disposable;
import com.hihonor.hmf.taskstream.ExecuteResult;
import com.hihonor.hmf.taskstream.Observer;
import com.hihonor.hmf.taskstream.TaskStream;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

/**
 * TaskStreamImpl
 */
public class TaskStreamImpl<TResult> implements TaskStream<TResult> {
    private Observer observer;
    /**
     * Results waiting for an observer, in the order produced; poll returns null once empty, which
     * ends drain.
     */
    private Deque<ExecuteResult> pendingResults;
    /**
     * Set by onComplete, onException or dispose; while true, onNext, onComplete and onException
     * queue nothing.
     */
    private boolean terminated;
    private final Object lock = new Object();
    /**
     * Makes dispose run only once, and makes onSubscribe dispose an incoming disposable at once
     * instead of queuing it.
     */
    private boolean disposed;
    private Executor executor;
    /**
     * Set by the consumer-based subscribe overloads; onSubscribe forwards upstream disposables to
     * it so disposing the returned handle also disposes upstream.
     */
    private StreamDisposable subscription;

    /**
     * construct method
     */
    public TaskStreamImpl() {
        this.pendingResults = new ArrayDeque<>();
    }

    private void attachObserver(Observer observer, Executor executor) {
        synchronized (this.lock) {
            // Subscribing the same observer again is a no-op; a different observer is rejected
            // while one is attached.
            if (this.observer != null) {
                if (observer != this.observer) {
                    // 抛出异常
                    throw new IllegalStateException(
                            "An observer has already been subscribed on this " + "TaskStream");
                } else {
                    return;
                }
            }
            this.observer = observer;
            this.executor = executor;
            this.lock.notifyAll();
            // Flushes results queued before anyone subscribed, e.g. onNext(a) then subscribe(obs)
            // delivers a to obs here.
            this.drain();
        }
    }

    private void dispatch(final TaskStreamImpl taskStream, final ExecuteResult result,
            final Executor executor) {
        // The runnable does not capture the observer; it reads getObserver() when it runs, so a
        // dispose in between leaves it null, and the result classes in this package then skip
        // delivery.
        executor.execute(new Runnable(){
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                result.onComplete(taskStream.getObserver());
                NBSRunnableInstrumentation.sufRunMethod(this);
            };
        });
    }

    private void drain() {
        synchronized (this.lock) {
            // With no observer yet, results stay queued for attachObserver to drain later.
            if (this.observer == null) {
                return;
            }

            while (true) {
                ExecuteResult r = this.pendingResults.poll();
                if (r == null) {
                    return;
                }
                try {
                    // If the executor runs the task inline, the observer callback runs while this
                    // thread still holds the lock.
                    this.dispatch(this, r, this.executor);
                } catch (RuntimeException re) {
                    throw re;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 终止并清空待处理结果, 移除观察者
     */
    public void dispose() {
        synchronized (this.lock) {
            // Idempotent; setting terminated too makes producers' later calls no-ops, and clearing
            // the queue drops results not yet handed to the executor.
            if (!this.disposed) {
                this.terminated = true;
                this.disposed = true;
                this.pendingResults.clear();
                this.observer = null;
                this.executor = null;
                this.lock.notifyAll();
            }
        }
    }

    /**
     * 获取观察者
     *
     * @return 观察者, 可能为null
     */
    public Observer getObserver() {
        synchronized (this.lock) {
            return this.observer;
        }
    }

    public final void onComplete() {
        synchronized (this.lock) {
            // The first terminal event wins: after onComplete a later onException is ignored, and
            // the reverse.
            if (!this.terminated) {
                this.terminated = true;
                this.pendingResults.add(new CompleteExecuteResult());
                this.lock.notifyAll();
                this.drain();
            }
        }
    }

    public final void onException(Exception error) {
        synchronized (this.lock) {
            if (!this.terminated) {
                this.terminated = true;
                this.pendingResults.add(new ExceptionExecuteResult(error));
                this.lock.notifyAll();
                this.drain();
            }
        }
    }

    public final void onNext(TResult data) {
        synchronized (this.lock) {
            // terminated is left unchanged, so any number of values can precede the terminal
            // event.
            if (!this.terminated) {
                this.pendingResults.add(new NextExecuteResult(data));
                this.lock.notifyAll();
                this.drain();
            }
        }
    }

    public final void onSubscribe(Disposable disposable) {
        synchronized (this.lock) {
            // Checks only disposed, not terminated, so a subscription arriving after completion is
            // still queued and delivered.
            if (this.disposed) {
                disposable.dispose();
            } else {
                if (this.subscription != null) {
                    // Records the upstream disposable so the handle returned by a consumer
                    // subscribe can cancel it.
                    this.subscription.setDisposable(disposable);
                }
                this.pendingResults.add(new SubscribeExecuteResult(disposable));
                this.lock.notifyAll();
                this.drain();
            }
        }
    }

    @Override
    public void subscribe(Observer<TResult> observer) {
        this.attachObserver(observer, TaskExecutors.immediate());
    }

    @Override
    public void subscribe(Executor executor, Observer<TResult> observer) {
        this.attachObserver(observer, executor);
    }

    @Override
    public Disposable subscribe(final Consumer<TResult> consumer) {
        // Created before subscribing so it exists when queued onSubscribe results are delivered;
        // its dispose detaches the observer and disposes upstream.
        this.subscription = new StreamDisposable();
        this.subscribe(new Observer<TResult>() {
            @Override
            public void onComplete() {
                // Not Do
            }

            @Override
            public void onNext(TResult data) {
                // Exceptions from the consumer are swallowed and never reach the executor.
                try {
                    consumer.accept(data);
                } catch (Exception e) {
                    // 忽略异常
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Not Do
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                TaskStreamImpl.this.subscription.setDisposable(disposable);
            }
        });
        return this.subscription;
    }

    @Override
    public Disposable subscribe(final Consumer<TResult> consumer,
            final Consumer<? super Exception> errorConsumer) {
        // Same as the single-consumer overload, except failures go to errorConsumer; completion is
        // still ignored.
        this.subscription = new StreamDisposable();
        this.subscribe(new Observer<TResult>() {
            @Override
            public void onComplete() {
                // Not Do
            }

            @Override
            public void onNext(TResult data) {
                try {
                    consumer.accept(data);
                } catch (Exception e) {
                    // 忽略异常
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    errorConsumer.accept(e);
                } catch (Exception e1) {
                    // 忽略异常
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                TaskStreamImpl.this.subscription.setDisposable(disposable);
            }
        });
        return this.subscription;
    }

    public class StreamDisposable implements Disposable {
        private Disposable disposable;

        public void setDisposable(Disposable disposable) {
            synchronized (lock) {
                this.disposable = disposable;
            }
        }

        @Override
        public void dispose() {
            // Disposes the stream first, so disposed is set before the upstream handle is disposed
            // and any later onSubscribe disposes its argument immediately.
            TaskStreamImpl.this.dispose();
            synchronized (lock) {
                if (this.disposable != null) {
                    this.disposable.dispose();
                }
            }
        }
    }
}
