/*
 * Request type for registration; it declares no fields.
 */
package com.alrino.blinkstore.models.login;

public class RegistrationRequest {
}
