// Stand-in for the ads kit's start-app result (not here): the result of one launch, as StartCallback names it
// (the launchers that would fill it are not built).
package com.hihonor.mms.ads.ppskit.base.startapp.result;

public class StartResult {
}
