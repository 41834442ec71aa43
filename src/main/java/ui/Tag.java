package ui;

/**
 * One suggestion of a TagView: the text that a tap sends.
 */
public class Tag {
    public String text;

    public Tag(String text) {
        this.text = text;
    }
}
