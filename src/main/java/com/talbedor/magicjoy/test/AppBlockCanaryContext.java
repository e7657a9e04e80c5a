package com.talbedor.magicjoy.test;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * BlockCanary settings for the app; the library defaults are kept.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
}
