/*
 * Holds one custom attribute value whose integer type code decides, through
 * AttributeKind.ordinalOf, which public field setValue fills. parseAttributes reads one XML
 * element's styled attributes and takes a name and a typed value from them. It then adds a single
 * entry to the output map, keyed by the name with its first letter capitalized.
 */
package widget.attribute;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

import kind.AttributeKind;

public final class CustomAttribute {
    public final int type;

    public boolean booleanValue;
    public int colorValue;
    public float floatValue;
    public int integerValue;
    public String stringValue;

    public CustomAttribute(final String name, final int type, final Object value) {
        this.type = type;
        setValue(value);
    }

    /**
     * Copies only the type code from the given attribute and stores a new value of that type.
     */
    public CustomAttribute(final CustomAttribute from, final Object value) {
        this.type = from.type;
        setValue(value);
    }

    public static void parseAttributes(final Context context, final XmlResourceParser parser, final HashMap<String, CustomAttribute> output) {
        final TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), AttributeIds.customAttribute);
        final int cnt = array.getIndexCount();

        String name = null;
        int type = 0;
        Object value = null;

        // If the element carries several value attributes, the last index read sets both type and
        // value.
        for (int x = 0; x < cnt; x++) {
            final int attr = array.getIndex(x);
            if (attr == 0) {
                name = array.getString(attr);
                if (name != null && name.length() > 0) {
                    // For example, textColor becomes TextColor.
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }

            } else if (attr == 1) {//Boolean
                type = 6;
                value = Boolean.valueOf(array.getBoolean(attr, false));

            } else if (attr == 3) {//Color
                type = 3;
                value = array.getColor(attr, 0);
            } else if (attr == 2) {//Color
                type = 4;
                value = array.getColor(attr, 0);
            } else if (attr == 7) {//Dimension
                type = 7;
                // Index 7 passes the getDimension result through applyDimension as DIP, scaling it
                // by display density, while index 4 keeps getDimension's value as is; both use
                // type 7.
                value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, array.getDimension(attr, 0.0f), context.getResources().getDisplayMetrics());

            } else if (attr == 4) {//DimensionPixel
                type = 7;
                value = array.getDimension(attr, 0.0f);

            } else if (attr == 5) {//Float
                type = 2;
                value = array.getFloat(attr, Float.NaN);

            } else if (attr == 6) {//Integer
                type = 1;
                value = array.getInteger(attr, -1);

            } else if (attr == 8) {//String
                type = 5;
                value = array.getString(attr);
            }
        }

        // Nothing is added without both a name and a value, so a string attribute that resolves to
        // null is dropped; an existing entry with the same name is replaced.
        if (name != null && value != null) {
            output.put(name, new CustomAttribute(name, type, value));
        }

        // Recycling comes after all reads because the TypedArray must not be used once recycled.
        array.recycle();
    }

    public final void setValue(final Object value) {
        // Store the value in the field that matches the attribute type
        switch (AttributeKind.ordinalOf(this.type)) {

            // Each cast throws ClassCastException when the value's class does not match the case,
            // and a null value throws NullPointerException on unboxing; ordinals with no matching
            // case leave every field unchanged.
            case 0:
                integerValue = (Integer)value;
                break;
            case 1:
            case 6:
                floatValue = (Float)value;
                break;
            case 2:
            case 3:
                colorValue = (Integer)value;
                break;

            case 4:
                stringValue = (String)value;
                break;

            case 5:
                booleanValue = (Boolean)value;
                break;

            default:
                break;
        }
    }

}
