package org.brivirel.account.game.event;

import androidx.annotation.NonNull;

import org.brivirel.account.common.UserInfo;

/**
 * Event dispatched when user info has been prepared.
 */
public class UserInfoReadyEvent {
    public final UserInfo userInfo;

    /**
     * userInfo is final and marked non-null, so subscribers can read it without a null check.
     */
    public UserInfoReadyEvent(@NonNull UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
