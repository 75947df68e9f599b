package com.androidnetworking.common;

/**
 * Fast Android Networking's request priority (the library is not served; this folder is its small
 * stand-in). The first commit held it as unnamed.Priority and used it obfuscated as Wm.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
