/*
 * Request body rejecting an order with its id, a status, a comment and the payment response text;
 * each is filled through its own setter.
 */
package com.alrino.blinkstore.models.order;

public class RejectOrderRequest {
    public String orderId;
    public String status;
    public String comment;
    public String payment_response;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPayment_response(String payment_response) {
        this.payment_response = payment_response;
    }
}
