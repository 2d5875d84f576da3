/*
 * Checks that dragging draws orange on the image only after Trace is pressed, and that Erase wipes
 * the drawing.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class TraceTest extends AppletFixture
{
    void mouse(int id, int x, int y) throws Exception
    {
        // Each event is sent straight to the image panel with a click count of 1.
        onEdt(() -> rco.imagePanel.dispatchEvent(new MouseEvent(rco.imagePanel, id, 0, 0, x, y, 1, false)));
    }

    @Test
    public void traceDrawsOnFrameAndEraseWipesIt() throws Exception
    {
        open(LESSON);
        choose(0);
        press("First button");
        mouse(MouseEvent.MOUSE_DRAGGED, 50, 20);
        // A drag before Trace is pressed draws nothing.
        assertEquals(0, count(paint(rco.imagePanel), Color.orange));
        press("Trace button");
        mouse(MouseEvent.MOUSE_PRESSED, 50, 20);
        mouse(MouseEvent.MOUSE_DRAGGED, 60, 20);
        mouse(MouseEvent.MOUSE_DRAGGED, 90, 30);
        mouse(MouseEvent.MOUSE_RELEASED, 100, 30);
        assertTrue(count(paint(rco.imagePanel), Color.orange) > 50);
        press("Erase button");
        assertEquals(0, count(paint(rco.imagePanel), Color.orange));
    }
}
