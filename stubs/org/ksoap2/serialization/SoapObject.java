/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (the SOAP client library is not served
 * by the package registry). It keeps only what the app calls: a bag of named properties, read with
 * hasProperty and getProperty, and filled with addProperty.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /**
     * Adds a property; properties keep their order, and a repeated name keeps the first value for
     * getProperty.
     */
    public SoapObject addProperty(String name, Object value)
    {
        names.add(name);
        values.add(value);
        return this;
    }

    public boolean hasProperty(String name)
    {
        return names.contains(name);
    }

    /**
     * Throws a RuntimeException when there is no property of that name.
     */
    public Object getProperty(String name)
    {
        int index = names.indexOf(name);
        if (index < 0)
        {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }
}
