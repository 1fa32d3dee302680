/*
 * Request body that sends is_socail, email, phone and code; each field is filled through its own
 * setter before sending.
 */
package com.alrino.blinkstore.models;

public class UpdateDetailRequest {
    public String is_socail;
    public String email;
    public String phone;
    public String code;

    public void setIs_socail(String is_socail) {
        this.is_socail = is_socail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
