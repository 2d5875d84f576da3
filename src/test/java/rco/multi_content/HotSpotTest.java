/*
 * Checks that moving the mouse over an image hot spot shows its text box and moving off hides it,
 * reading the pixel back from the screen.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class HotSpotTest extends AppletFixture
{
    int onScreen(int x, int y) throws Exception
    {
        // Waits for the repaint to reach the screen before the Robot copies one pixel at the
        // panel-relative point.
        Thread.sleep(300);
        onEdt(() -> { });
        Point p = rco.imagePanel.getLocationOnScreen();
        return new Robot().createScreenCapture(new Rectangle(p.x + x, p.y + y, 1, 1)).getRGB(0, 0);
    }

    void moveTo(int x, int y) throws Exception
    {
        onEdt(() -> rco.imagePanel.dispatchEvent(new MouseEvent(rco.imagePanel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
    }

    @Test
    public void movingOverHotSpotShowsItsText() throws Exception
    {
        open(lesson(item("Spot", "<Image FileName=\"frame1.png\"><HotSpot X=\"20\" Y=\"50\" W=\"20\" H=\"20\" Text=\"The dot\"/></Image>")));
        choose(0);
        // (40, 71) lies just below the box's bottom-right corner at (40, 70), where the text box
        // appears.
        assertNotEquals(Color.black.getRGB(), onScreen(40, 71));
        moveTo(25, 55);
        // the text box is drawn below and right of the 20 x 20 box at (20, 50)
        assertEquals(Color.black.getRGB(), onScreen(40, 71));
        moveTo(150, 110);
        assertNotEquals(Color.black.getRGB(), onScreen(40, 71));
    }
}
