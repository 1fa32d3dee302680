/*
 * Request type for adding an address; it declares no fields.
 */
package com.alrino.blinkstore.models.address;

public class AddAddressRequest {
}
