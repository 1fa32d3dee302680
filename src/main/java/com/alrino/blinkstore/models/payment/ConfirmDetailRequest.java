/*
 * Declares an empty payment model class with no fields or methods.
 */
package com.alrino.blinkstore.models.payment;

public class ConfirmDetailRequest {
}
