/*
 * Kinds of play-time report; getValue gives the integer sent: START 1, PERIOD 2, END 3.
 */
package org.brivirel.game.loading.guest;

public enum ReporterType {
    START(1),
    PERIOD(2),
    END(3);

    private final int value;

    ReporterType(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
