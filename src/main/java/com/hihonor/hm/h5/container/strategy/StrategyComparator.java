/*
 * Sorts loading strategies so that the one with the lowest priority number comes first.
 */
package com.hihonor.hm.h5.container.strategy;

import java.util.Comparator;

/**
 * Orders strategies by ascending priority.
 */
public class StrategyComparator implements Comparator<IStrategy> {
    @Override
    public int compare(IStrategy first, IStrategy second) {
        // Integer.compare is used instead of subtraction, so extreme priorities cannot overflow;
        // equal priorities give 0.
        return Integer.compare(first.getPriority(), second.getPriority());
    }
}
