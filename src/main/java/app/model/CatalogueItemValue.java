package app.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * Data class that holds the value of a catalogue item.
 */
public final class CatalogueItemValue implements Serializable {
    // ---------
    // Variables
    // ---------

    public HashMap<String, Object> attributes;

    // The raw value
    public Object value;

    /**
     * attributes always starts as an empty map, never null.
     */
    public CatalogueItemValue(Object value) {
        // Initialise instance
        this.attributes = new HashMap<>();
        this.value = value;
    }

    // -----------------
    // Getter: Presets
    // -----------------

    /**
     * Returns this value's contents as a date.
     *
     * @return Value's contents, or null if it is no date.
     */
    public Date asDate() {
            // A null value or any non-Date type gives null.
            if (this.value instanceof Date) return (Date) this.value;

        return null;
    }

    /**
     * Returns this value's contents as an integer.
     *
     * @return Value's contents, or null if it is no integer.
     */
    public Integer asInteger() {
        if (this.value instanceof Integer) return (Integer) this.value;
        return null;
    }

    /**
     * Returns this value's contents as a string.
     *
     * @return Value's contents, or null if it is no string.
     */
    public String asString() {
        if (this.value instanceof String) return (String)this.value;
        return null;
    }

    // -------------------
    // Member: Object
    // -------------------

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CatalogueItemValue)) return false;

        CatalogueItemValue that = (CatalogueItemValue) other;
        // Only value takes part in equality. Two instances with different attributes still compare
        // equal.
        if (!Objects.equals(this.value, that.value)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing value alone; a null value hashes to 0.
        return 0 + (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public String toString() {
        return "CatalogueItemValue(value="+value+')';
    }
}
