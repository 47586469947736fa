// Stand-in: the body of a request of the Honor network kit's HTTP client (not here):
// its content type and its bytes, as FormBody fills them in.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract void writeTo(OutputStream sink) throws IOException;

    public abstract byte[] body();
}
