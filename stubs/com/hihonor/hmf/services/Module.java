/*
 * Stand-in for the Honor module framework's (HMF, not served) module handle.
 */
package com.hihonor.hmf.services;

public interface Module {
}
