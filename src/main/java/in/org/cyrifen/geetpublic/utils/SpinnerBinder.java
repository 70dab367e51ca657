/*
 * Pairs a value with its display text, so adapters that call toString show the text while code
 * reads the value back.
 */
package in.org.cyrifen.geetpublic.utils;

public class SpinnerBinder<T, U> {

    private T value;
    private U text;

    public SpinnerBinder() {
    }

    public SpinnerBinder(T value, U text) {
        this.value = value;
        this.text = text;
    }

    public U getText() {
        return text;
    }

    public T getValue() {
        return value;
    }

    public void setText(U text) {
        this.text = text;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Throws NullPointerException while text is null, as after the no-argument constructor
        // until setText runs.
        return text.toString();
    }
}
