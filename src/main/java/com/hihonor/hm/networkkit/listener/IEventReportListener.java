package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.info.EvenListerInfo;

/**
 * Receives the timing record of each finished call.
 */
public interface IEventReportListener {
    void onSuccessInfo(EvenListerInfo info);

    void onFailInfo(EvenListerInfo info);
}
