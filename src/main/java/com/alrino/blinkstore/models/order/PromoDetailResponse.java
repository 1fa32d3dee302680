/*
 * Response type for promo details; it declares no fields.
 */
package com.alrino.blinkstore.models.order;

public class PromoDetailResponse {
}
