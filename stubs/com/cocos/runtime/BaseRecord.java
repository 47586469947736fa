/*
 * Stand-in for the Cocos runtime's base of its plain records (native engine's Java side, not
 * rebuilt here): the records that extend it hold only their own public fields.
 */
package com.cocos.runtime;

public abstract class BaseRecord {
}
