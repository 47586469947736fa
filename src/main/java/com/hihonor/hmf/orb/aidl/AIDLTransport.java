package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.RemoteConnector;
import com.hihonor.hmf.orb.RemoteInvoker;
import com.hihonor.hmf.orb.aidl.client.ApiClient;
import com.hihonor.hmf.orb.aidl.client.impl.ResolvePendingResult;
import com.hihonor.hmf.orb.aidl.client.impl.ResolveResult;
import com.hihonor.hmf.orb.aidl.request.InvokeService;
import com.hihonor.hmf.orb.aidl.request.TypeKind;

/**
 * aidl transport
 *
 */
public class AIDLTransport implements RemoteInvoker {
    private  ApiClient client;
    private String serviceName;

    /**
     * AIDLTransport constructor
     *
     * @param serviceName name of the remote service
     * @param connector connector, expected to be an ApiClient
     */
    public AIDLTransport(String serviceName, RemoteConnector connector) {
        this.serviceName = serviceName;
        // Throws ClassCastException here, not at the first call, when the connector is not an
        // ApiClient.
        this.client = (ApiClient) connector;
    }

    /**
     * post
     */
    @Override
    public ResolvePendingResult<InvokeService.Response> post(String name, String method, Object... args) {
        return InvokeService.build(client, serviceName, name, method, args);
    }

    /**
     * send, waits for the result; a failed status without value yields a failure response
     */
    @Override
    public InvokeService.Response send(String name, String method, TypeKind type, Object... args) {
        ResolvePendingResult<InvokeService.Response> future = InvokeService.build(client, serviceName, name, method, type, args);
        // Blocks the calling thread until the pending result resolves.
        ResolveResult<InvokeService.Response> result = (ResolveResult) future.await();
        // A value, if present, is returned even when the status reports failure. A successful
        // status with a null value returns null.
        if (result.getStatus().isSuccess() || result.getValue() != null) {
            return result.getValue();
        } else {
            // Only a failed status with no value reaches here; the caller gets a fresh response
            // carrying just the status code.
            InvokeService.Response response = new InvokeService.Response();
            response.failure(result.getStatus().getStatusCode());
            return response;
        }
    }
}
