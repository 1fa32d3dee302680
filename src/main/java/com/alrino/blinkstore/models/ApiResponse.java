/*
 * A generic Gson model of the server envelope. Each response type fixes D to the shape of its own
 * data.
 */
package com.alrino.blinkstore.models;

/**
 * The envelope every response comes in: {"response": {"status": "200", "message": ..., "data": ...}}.
 */
public class ApiResponse<D> {
    public Envelope<D> response;

    public Envelope<D> getResponse() {
        return response;
    }

    public static class Envelope<D> {
        public String status;
        public String message;
        /**
         * Parsed as D; subclasses that use JsonElement leave it unparsed.
         */
        public D data;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public D getData() {
            return data;
        }
    }
}
