package rco.util;

/**
 * A box on an image, with the text shown while the mouse is over it.
 */
public class HotSpot
{
    int x, y, w, h;
    String text;

    public int getX () { return x; }
    public int getY () { return y; }
    public int getW () { return w; }
    public int getH () { return h; }
    public String getText () { return text; }

    public void setX (int newX) { x = newX; }
    public void setY (int newY) { y = newY; }
    public void setW (int newW) { w = newW; }
    public void setH (int newH) { h = newH; }
    public void setText (String newText) { text = newText; }
}
