package com.seldelin.shared.web;

/**
 * Marks the fragment a BrowserView works for.
 */
public interface WebMarker {
}
