package com.hihonor.mms.ads.ppskit.config

import com.hihonor.mms.ads.ipc.SdkContext

// Prefer a non-empty cpPackageName, fall back to mediaPackageName.
fun resolvePackageName(sdkContext: SdkContext?): String? {
    // An empty cpPackageName counts as absent; mediaPackageName is returned as-is, even when empty
    // or null.
    return sdkContext?.cpPackageName?.takeIf { it.isNotEmpty() }
        ?: sdkContext?.mediaPackageName
}
