package com.alrino.blinkstore.api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The "EVENT" extra of an "EVENT_UPDATE" broadcast: keys such as Visibility, Quantity,
 * UpdateArea and LOCATION.
 */
public class EventData implements Serializable {
    public HashMap<String, String> values = new HashMap<>();
}
