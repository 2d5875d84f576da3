package rco.util;

/**
 * A marker drawn on the image panel to go with audio: type 0 is a caret, 1 a square, 2 a circle
 * and 3 clears the marker. x and y place it, w is the square's side and d the caret's and
 * circle's size.
 */
public class AudioGraphicEvent
{
    int type, x, y, w, d;

    public AudioGraphicEvent (int type, int x, int y, int w, int d)
    {
        this.type = type;
        this.x = x;
        this.y = y;
        this.w = w;
        this.d = d;
    }

    public int getType () { return type; }
    public int getX () { return x; }
    public int getY () { return y; }
    public int getW () { return w; }
    public int getD () { return d; }
}
