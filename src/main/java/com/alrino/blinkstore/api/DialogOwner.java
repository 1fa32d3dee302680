package com.alrino.blinkstore.api;

public class DialogOwner {

    /**
     * The only kind of CancelListener that CancelButtonClickListener accepts.
     */
    public interface CancelHandler extends CancelListener {
    }
}
