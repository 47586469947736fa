/*
 * Unchecked call-failure exception; wrapping another exception keeps only its toString text, not
 * the cause.
 */
package com.hihonor.hmf.orb.exception;

/**
 * calling exceptions
 */
public class InvocationException extends RuntimeException {

  public InvocationException(String s) {
    super(s);
  }

  public InvocationException(Exception e) {
    super("by " + e.toString());
  }
}
