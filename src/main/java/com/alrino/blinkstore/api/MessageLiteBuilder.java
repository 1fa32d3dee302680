/*
 * Adds no members to protobuf's MessageLiteOrBuilder, so implementing it only gives a type that
 * interface under this name.
 */
package com.alrino.blinkstore.api;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MessageLiteBuilder extends MessageLiteOrBuilder {
}
