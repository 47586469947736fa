/*
 * Carries the guardian password result that ChildAccountHandler receives through EventBus.
 */
package org.brivirel.account.game.event;

/** 未成年人账号校验消息 */
public class ChildAccountMessage {
    public String event;
    public int result;
}
