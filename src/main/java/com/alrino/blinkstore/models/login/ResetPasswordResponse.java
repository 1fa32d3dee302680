/*
 * Response type for a password reset; it declares no fields.
 */
package com.alrino.blinkstore.models.login;

public class ResetPasswordResponse {
}
