/*
 * Adapts a Task for callers that take text. On success the result object, and on failure the
 * exception message, are converted by a TextCodec and handed to a TBResult.Callback.
 */
package com.hihonor.hmf.orb.tbis.type;

import com.hihonor.hmf.orb.tbis.TextCodec;
import com.hihonor.hmf.orb.tbis.TextCodecFactory;
import com.hihonor.hmf.orb.tbis.result.TBResult;
import com.hihonor.hmf.tasks.OnFailureListener;
import com.hihonor.hmf.tasks.OnSuccessListener;
import com.hihonor.hmf.tasks.Task;

/**
 * {@link Task}的替代类，结果以字符串形式交给回调
 */
public class TaskRef {

    private final Task task;

    public TaskRef(Task task){
        this.task = task;
    }

    public void addListener(TBResult.Callback callback){
        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                TextCodec codec = TextCodecFactory.create();
                callback.onResult(codec.toString(object));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                TextCodec codec = TextCodecFactory.create();
                // The message may be null; it is passed to the codec as is and is not replaced by
                // a default.
                callback.onException(codec.toString(e.getMessage()));
            }
        });
    }

}
