package com.garletia.licm.feature;

/**
 * A licensed feature of a product.
 */
public class Feature
{
    private final String id;
    private final String name;

    public Feature(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }
}
