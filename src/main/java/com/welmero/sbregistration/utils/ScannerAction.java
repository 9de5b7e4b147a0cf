/*
 * Two scanner modes, Capture and Verify, with no extra data.
 */
package com.welmero.sbregistration.utils;

public enum ScannerAction {
    Capture,
    Verify;
}
