/*
 * Names the two minors-mode states: the mode setting and the age range.
 */
package com.hihonor.gameengine.common.enums;

/**
 * 未成年人模式状态
 *
 */
public enum MinorsModelStateType {
    MODEL_STATE_MINORS,
    AGE_RANGE_MINORS,
}
