package org.brivirel.bridge;

/**
 * Base of the features whose actions answer the game through callbacks it registers.
 */
public abstract class CallbackHybridFeature extends FeatureExtension {
}
