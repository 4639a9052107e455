package com.s.core.entity;

import java.util.Map;

/**
 * Base of the SDK's entities, each of which can be written back out as a map of strings.
 */
public abstract class BaseEntity {

    public BaseEntity() {
    }

    /**
     * The map is not read here.
     */
    public BaseEntity(Map<String, String> propertys) {
    }

    public abstract Map<String, String> getPropertys();
}
