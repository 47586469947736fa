/*
 * Integer ids 0 to 10 for data-binding properties; DataBinderMapperImpl.BrIdLookup maps each of
 * these numbers back to the same name, so both lists must change together.
 */
package com.hihonor.gameengine;

public class BR {
  public static final int _all = 0;

  public static final int bgWidth = 1;

  public static final int buttonContainerWidth = 2;

  public static final int buttonViewWidth = 3;

  public static final int isMinorEmptyErrorImg = 4;

  public static final int isNetworkError = 5;

  public static final int isPad = 6;

  public static final int isTahitiAndOpenState = 7;

  public static final int rootViewHeight = 8;

  public static final int rootViewWidth = 9;

  public static final int viewModel = 10;
}
