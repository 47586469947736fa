// Stand-in for the ads kit's server call type (not here): a Retrofit call.
package com.hihonor.mms.ads.ppskit.base.net;

import retrofit2.Call;

public interface ApiCall<T> extends Call<T> {
}
