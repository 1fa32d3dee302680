/*
 * Names four anchor positions, two on a toolbar and two on a web view.
 */
package com.alrino.blinkstore.api;

public enum ScrollAnchor {
    TOP_OF_TOOLBAR, BOTTON_OF_TOOLBAR, TOP_OF_WEBVIEW, BOTTOM_OF_WEBVIEW
}
