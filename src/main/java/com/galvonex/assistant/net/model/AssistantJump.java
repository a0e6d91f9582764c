package com.galvonex.assistant.net.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where an assistant link asks the assistant to start: the link's parameters, by name.
 */
public class AssistantJump implements Serializable {

    public final Map<String, String> params = new LinkedHashMap<>();

    public String get(String name) {
        return params.get(name);
    }
}
