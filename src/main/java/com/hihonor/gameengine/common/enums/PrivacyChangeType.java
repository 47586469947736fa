/*
 * Maps each kind of privacy change to an integer code from 0 to 3. The code 3 of BOTH_PRIVACY
 * equals 1 plus 2, the codes of the two single kinds.
 */
package com.hihonor.gameengine.common.enums;

/**
 * 隐私清单变更类型枚举
 *
 */
public enum PrivacyChangeType {
    NONE_PRIVACY(0),
    PRIVACY_STATEMENT(1),
    USER_AGREEMENT(2),
    BOTH_PRIVACY(3);

    private final int type;

    PrivacyChangeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
