/*
 * Checks the track tool of the image panel: two clicks report the distance between them in the
 * item's units, and a speed across frames divides that distance by the time between the frames'
 * dates.
 */
package rco.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import rco.multi_content.AppletFixture;

public class TrackTest extends AppletFixture
{
    JMDMFAnimatedImage panel;

    void click(int x, int y) throws Exception
    {
        onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
    }

    @Test
    public void distanceBetweenClicksIsShownInUnitsOfResolution() throws Exception
    {
        open(LESSON);
        choose(2); // resolution 2.5 km per pixel
        panel = (JMDMFAnimatedImage)find(JMDMFAnimatedImage.class, null);
        press("Track button");
        click(20, 20);
        // From (20, 20) to (50, 60) is 30 across and 40 down, so 50 pixels, which at 2.5 km a
        // pixel is 125 km.
        click(50, 60); // 50 pixels on
        BufferedImage img = paint(panel);
        // the distance is shown in a black box 8 pixels below and right of the second click
        int shown = 0;
        // Counts black pixels along the row from (58, 68) to measure the box width, which the test
        // expects to be the text width plus 4.
        while (img.getRGB(58 + shown, 68) == Color.black.getRGB())
            shown++;
        assertEquals((int)panel.getFont().getStringBounds("125.00 km", img.createGraphics().getFontRenderContext()).getWidth() + 4, shown);
    }

    @Test
    public void speedBetweenMarkersOnFramesApartAcrossNoon() throws Exception
    {
        String units = "<TrackControl>speed</TrackControl><resolution>2.5</resolution><distance_units>km</distance_units>";
        open(lesson(item("Speed", "<NextControl>true</NextControl><time_units>hour</time_units>" + units
                + "<Image FileName=\"frame1.png\"><ImageDateTime>2020-01-01T11:30:00Z</ImageDateTime></Image>"
                + "<Image FileName=\"frame2.png\"><ImageDateTime>2020-01-01T12:00:00Z</ImageDateTime></Image>"
                + "<Image FileName=\"frame3.png\"><ImageDateTime>2020-01-01T12:30:00Z</ImageDateTime></Image>")
                + item("Days", FRAMES + "<time_units>day</time_units>" + units)));
        choose(0);
        panel = (JMDMFAnimatedImage)find(JMDMFAnimatedImage.class, null);
        press("Track button");
        click(20, 20);
        // Two Next presses move from the 11:30 frame to the 12:30 one, so the second click is
        // timed one hour after the first.
        press("Next button");
        press("Next button");
        click(50, 60); // 50 pixels = 125 km in the hour from 11:30 to 12:30
        paint(panel);
        // 125 km over one hour gives 125 km per hour.
        assertEquals(125f, panel.speedCurrentSegment, 0.01f);
    }
}
