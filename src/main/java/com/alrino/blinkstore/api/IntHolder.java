/*
 * Serializable mutable wrapper around one int; toString gives the number.
 */
package com.alrino.blinkstore.api;

import java.io.Serializable;

public final class IntHolder implements Serializable {
    public int value;
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
