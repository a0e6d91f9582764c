package com.galvonex.module;

/**
 * The app's modules; their routes are kept in modules.ModuleRegistry.
 */
public class ModuleManager {
}
