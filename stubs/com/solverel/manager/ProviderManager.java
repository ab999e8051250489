package com.solverel.manager;

/** Stand-in for the WAMS ad SDK's ad provider: the stand-in WAMS has no provider, so it hands none out. */
public class ProviderManager {
}
