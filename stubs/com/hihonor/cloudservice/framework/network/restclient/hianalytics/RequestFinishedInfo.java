// Stand-in: the Honor network kit's record of a finished request (not here), as
// RequestExtraInfo keeps it; no member of it is called by the built files.
package com.hihonor.cloudservice.framework.network.restclient.hianalytics;

public abstract class RequestFinishedInfo {
}
