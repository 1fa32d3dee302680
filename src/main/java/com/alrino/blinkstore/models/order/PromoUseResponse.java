/*
 * Response type for using a promo; it declares no fields.
 */
package com.alrino.blinkstore.models.order;

public class PromoUseResponse {
}
