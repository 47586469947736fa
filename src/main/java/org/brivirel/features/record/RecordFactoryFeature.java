/*
 * Answers the synchronous getRecorderManager action by registering the shared RecordManager
 * singleton with the InstanceManager and returning the id of the resulting instance to the caller.
 */
package org.brivirel.features.record;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.brivirel.render.jsruntime.serialize.JavaSerializeObject;
import org.brivirel.render.jsruntime.serialize.SerializeException;

@FeatureExtensionAnnotation(
        name = RecordFactoryFeature.NAME,
        actions = {@ActionAnnotation(name = RecordFactoryFeature.ACTION_GET_RECORDER_MANAGER, mode = Extension.Mode.SYNC)})
public class RecordFactoryFeature extends FeatureExtension {
    public static final String NAME = "system.recordFactory";
    public static final String ACTION_GET_RECORDER_MANAGER = "getRecorderManager";
    private static final String TAG = "RecordFactoryFeature";

    public RecordFactoryFeature() {
    }

    // Returns the same literal as NAME, so the two must change together.
    @Override
    public String getName() {
        return "system.recordFactory";
    }

    // Any other action ends in Response.NO_ACTION, and so does a failure to read instId; that
    // serialize exception is only logged.
    @Override
    public Response invokeInner(Request request) throws Exception {
        if ("getRecorderManager".equals(request.getAction())) {
            RecordManager manager = RecordManager.getInstance();
            JavaSerializeObject jso = InstanceManager.getInstance().createInstance(request.getHybridManager(), manager);

            try {
                // The id is read from the "instId" field of the object that createInstance
                // returns, then boxed into the response.
                int instId = jso.getInt("instId");
                return new Response(Integer.valueOf(instId));
            } catch (SerializeException e) {
                HLog.err("RecordFactoryFeature", "record factory create instanced exception", e);
            }
        }

        return Response.NO_ACTION;
    }
}
