/*
 * Category response that leaves the type of its data open as T.
 */
package com.alrino.blinkstore.models.category;

import com.alrino.blinkstore.models.ApiResponse;

public class IndividualCategoryResponse<T> extends ApiResponse<T> {
}
