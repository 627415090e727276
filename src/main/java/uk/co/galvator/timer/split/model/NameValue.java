/*
 * Pairs a fixed label with a changeable text value; only value has a setter, so a row keeps its
 * name once built.
 */
package uk.co.galvator.timer.split.model;

import java.io.Serializable;

/**
 * One statistic row: its name ("Fastest", "Average", ...) and its time text, which is empty
 * until there is a value.
 */
public class NameValue implements Serializable {
    String name;
    String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
