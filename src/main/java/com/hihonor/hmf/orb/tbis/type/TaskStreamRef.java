/*
 * Subscribes a TBResult.Callback to a TaskStream, converting each emitted item and each error
 * message to text with a TextCodec. It keeps the subscription's Disposable so that release can end
 * the subscription.
 */
package com.hihonor.hmf.orb.tbis.type;

import com.hihonor.hmf.orb.Releasable;
import com.hihonor.hmf.orb.tbis.TextCodec;
import com.hihonor.hmf.orb.tbis.TextCodecFactory;
import com.hihonor.hmf.orb.tbis.result.TBResult;
import com.hihonor.hmf.taskstream.Consumer;
import com.hihonor.hmf.taskstream.Disposable;
import com.hihonor.hmf.taskstream.TaskStream;

public class TaskStreamRef implements Releasable {
    private final TaskStream taskStream;
    /**
     * Set by subscribe and null until then, so calling release before subscribing does nothing.
     */
    private Disposable disposable;

    public TaskStreamRef(TaskStream taskStream) {
        this.taskStream = taskStream;
    }

    @Override
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public Disposable subscribe(TBResult.Callback callback) {
        // Items go to onStreamingResult and errors to onException. The same Disposable is stored
        // here and also returned to the caller.
        disposable = taskStream.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                TextCodec codec = TextCodecFactory.create();
                // 转换成字符串
                callback.onStreamingResult(codec.toString(o));
            }
        }, new Consumer<Exception>() {
            @Override
            public void accept(Exception e) {
                TextCodec codec = TextCodecFactory.create();
                // 转换成字符串
                callback.onException(codec.toString(e.getMessage()));
            }
        });
        return disposable;
    }
}
