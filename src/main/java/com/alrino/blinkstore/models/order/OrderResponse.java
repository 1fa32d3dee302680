/*
 * Order response that leaves the type of its data open as T.
 */
package com.alrino.blinkstore.models.order;

import com.alrino.blinkstore.models.ApiResponse;

public class OrderResponse<T> extends ApiResponse<T> {
}
