package ua.elvavik.smile0;

/**
 * MIDP font type that Graphics.setFont keeps; text is drawn with MyFont.
 */
public class Font {
}
