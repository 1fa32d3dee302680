/*
 * A marker with no methods; DialogOwner.CancelHandler extends it.
 */
package com.alrino.blinkstore.api;

public interface CancelListener {
}
