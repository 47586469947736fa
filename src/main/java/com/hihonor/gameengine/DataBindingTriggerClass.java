/*
 * Empty class that carries only the @BindingBuildInfo annotation, with no fields or methods.
 */
package com.hihonor.gameengine;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
