/*
 * Declares an empty class with no fields or methods.
 */
package com.alrino.blinkstore.api;

public class MenuModel {
}
