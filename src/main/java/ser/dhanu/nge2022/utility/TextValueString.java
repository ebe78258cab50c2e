/*
 * Pairs a display label with a separate value, so a spinner shows the label through toString while
 * code reads the value with getValue.
 */
package ser.dhanu.nge2022.utility;

/**
 * A spinner item: shows its text and carries its value.
 */
public class TextValueString {
    private final String text;
    private final String value;

    public TextValueString(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
