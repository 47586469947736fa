/*
 * Holds fourteen long-valued counters in a plain mutable object. Each private field has one public
 * getter that returns it and one public setter that overwrites it, with no validation, derived
 * values or links between fields. The class never fills its own fields, so every getter on a new
 * instance returns 0 until its setter is called, and no call order is required.
 */
package com.eclipsesource.v8;

/**
 * There is no locking or volatile field, so a thread may not see values set on another thread
 * without outside synchronization.
 */
public class V8HeapStatistics {
    /**
     * Stored as a long like the others, so any value, not only 0 or 1, passes through the setter
     * and getter unchanged.
     */
    private long doesZapGarbage;
    private long externalMemory;
    private long heapSizeLimit;
    private long mallocedMemory;
    private long numberOfDetachedContexts;
    private long numberOfNativeContexts;
    private long peakMallocedMemory;
    /**
     * Fields are independent: setting totalHeapSize to 100 and usedHeapSize to 150 is accepted,
     * because no setter compares one field with another.
     */
    private long totalAvailableSize;
    private long totalGlobalHandlesSize;
    private long totalHeapSize;
    private long totalHeapSizeExecutable;
    private long totalPhysicalSize;
    private long usedGlobalHandlesSize;
    private long usedHeapSize;

    /**
     * Each getter returns the stored field directly and computes nothing.
     */
    public long getDoesZapGarbage() {
        return doesZapGarbage;
    }

    public long getExternalMemory() {
        return externalMemory;
    }

    public long getHeapSizeLimit() {
        return heapSizeLimit;
    }

    public long getMallocedMemory() {
        return mallocedMemory;
    }

    public long getNumberOfDetachedContexts() {
        return numberOfDetachedContexts;
    }

    public long getNumberOfNativeContexts() {
        return numberOfNativeContexts;
    }

    public long getPeakMallocedMemory() {
        return peakMallocedMemory;
    }

    public long getTotalAvailableSize() {
        return totalAvailableSize;
    }

    public long getTotalGlobalHandlesSize() {
        return totalGlobalHandlesSize;
    }

    public long getTotalHeapSize() {
        return totalHeapSize;
    }

    public long getTotalHeapSizeExecutable() {
        return totalHeapSizeExecutable;
    }

    public long getTotalPhysicalSize() {
        return totalPhysicalSize;
    }

    public long getUsedGlobalHandlesSize() {
        return usedGlobalHandlesSize;
    }

    public long getUsedHeapSize() {
        return usedHeapSize;
    }

    /**
     * Setters overwrite the previous value with no range check, so negative values are kept, and
     * calling a setter twice keeps only the second value.
     */
    public void setDoesZapGarbage(long doesZapGarbage) {
        this.doesZapGarbage = doesZapGarbage;
    }

    public void setExternalMemory(long externalMemory) {
        this.externalMemory = externalMemory;
    }

    public void setHeapSizeLimit(long heapSizeLimit) {
        this.heapSizeLimit = heapSizeLimit;
    }

    public void setMallocedMemory(long mallocedMemory) {
        this.mallocedMemory = mallocedMemory;
    }

    public void setNumberOfDetachedContexts(long numberOfDetachedContexts) {
        this.numberOfDetachedContexts = numberOfDetachedContexts;
    }

    public void setNumberOfNativeContexts(long numberOfNativeContexts) {
        this.numberOfNativeContexts = numberOfNativeContexts;
    }

    public void setPeakMallocedMemory(long peakMallocedMemory) {
        this.peakMallocedMemory = peakMallocedMemory;
    }

    public void setTotalAvailableSize(long totalAvailableSize) {
        this.totalAvailableSize = totalAvailableSize;
    }

    public void setTotalGlobalHandlesSize(long totalGlobalHandlesSize) {
        this.totalGlobalHandlesSize = totalGlobalHandlesSize;
    }

    public void setTotalHeapSize(long totalHeapSize) {
        this.totalHeapSize = totalHeapSize;
    }

    public void setTotalHeapSizeExecutable(long totalHeapSizeExecutable) {
        this.totalHeapSizeExecutable = totalHeapSizeExecutable;
    }

    public void setTotalPhysicalSize(long totalPhysicalSize) {
        this.totalPhysicalSize = totalPhysicalSize;
    }

    public void setUsedGlobalHandlesSize(long usedGlobalHandlesSize) {
        this.usedGlobalHandlesSize = usedGlobalHandlesSize;
    }

    /**
     * As with the other setters, this only assigns and recomputes no other field.
     */
    public void setUsedHeapSize(long usedHeapSize) {
        this.usedHeapSize = usedHeapSize;
    }
}
