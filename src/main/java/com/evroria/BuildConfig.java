package com.evroria;

/**
 * Build settings. ENVIRONMENT: true = production, false = test environment.
 */
public final class BuildConfig {
    public static final boolean ENVIRONMENT = false;
}
