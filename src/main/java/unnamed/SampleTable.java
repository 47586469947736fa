package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/** Sample table for a single track in an MP4 container. */
public final class SampleTable {

  /** The {@link Track} to which this sample table corresponds. */
  public final Track track;
  /** The number of samples. */
  public final int sampleCount;
  /** The offset of each sample in the container. */
  public final long[] offsets;
  /** The size of each sample in the container. */
  public final int[] sizes;
  /** The maximum of all sizes. */
  public final int maximumSize;
  /** The timestamp of each sample. */
  public final long[] timestamps;
  /** The flags of each sample. */
  public final int[] flags;
  /** The duration of the corresponding track. */
  public final long durationUs;

  /**
   * The four arrays are parallel and must be equal in length, with timestamps ascending for the
   * searches. flags is stored, not copied, so the caller's array gets the last-sample flag.
   */
  public SampleTable(
          Track track,
          long[] offsets,
          int[] sizes,
          int maximumSize,
          long[] timestamps,
          int[] flags,
          long durationUs) {
    Assertions.checkArgument(sizes.length == timestamps.length);
    Assertions.checkArgument(offsets.length == timestamps.length);
    Assertions.checkArgument(flags.length == timestamps.length);

    this.track = track;
    this.offsets = offsets;
    this.sizes = sizes;
    this.maximumSize = maximumSize;
    this.timestamps = timestamps;
    this.flags = flags;
    this.durationUs = durationUs;
    this.sampleCount = offsets.length;

    // An empty table has no sample to mark.
    if (flags.length > 0) {
      flags[flags.length - 1] |= C.BUFFER_FLAG_LAST_SAMPLE;
    }
  }

  /**
   * Returns the index of the sync sample at or before {@code timeUs}. If there is no such
   * sync sample, returns {@link C#INDEX_UNSET}.
   *
   * @param timeUs The time at which to search for the preceding sync sample.
   * @return The index of the preceding sync sample, or {@link C#INDEX_UNSET}.
   */
  public int getSyncSampleIndexBefore(long timeUs) {
    // With stayInBounds false, the search returns -1 before the first sample, so the loop is
    // skipped. For timestamps {0, 100, 200}, time 150 starts at index 1 and walks back.
    for (int i = Util.binarySearchFloor(timestamps, timeUs, true, false); i >= 0; i--) {
      if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return C.INDEX_UNSET;
  }

  /**
   * Returns the index of the sync sample after or at the sample at {@code timeUs}. If there is no
   * such sync sample, returns {@link C#INDEX_UNSET}.
   *
   * @param timeUs The time at which to search for the subsequent sync sample.
   * @return The index of the subsequent sync sample, or {@link C#INDEX_UNSET}.
   */
  public int getSyncSampleIndexAfter(long timeUs) {
    // Returns timestamps.length past the last sample, so the loop is skipped and INDEX_UNSET is
    // returned.
    for (int i = Util.binarySearchCeil(timestamps, timeUs, true, false);
         i < timestamps.length; i++) {
      if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return C.INDEX_UNSET;
  }

}
