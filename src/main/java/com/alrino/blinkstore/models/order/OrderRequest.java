/*
 * Request type for an order; it declares no fields.
 */
package com.alrino.blinkstore.models.order;

public class OrderRequest {
}
