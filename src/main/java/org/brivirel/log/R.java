package org.brivirel.log;

public final class R {
  private R() {
  }
}
