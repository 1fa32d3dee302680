/*
 * Request body confirming an order with its id, the card number used, the payment reference and
 * the payment response text; each is filled through its own setter.
 */
package com.alrino.blinkstore.models.order;

public class ConfirmOrderRequest {
    public String orderId;
    public String card_num;
    public String payment_ref_id;
    public String payment_response;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setPayment_ref_id(String payment_ref_id) {
        this.payment_ref_id = payment_ref_id;
    }

    public void setPayment_response(String payment_response) {
        this.payment_response = payment_response;
    }
}
