/*
 * Drives the frame timer of a lesson's items through the Stop/Start button and the frame-rate
 * slider, checking whether it runs, which frame it reaches and what delay it gets.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import javax.swing.JSlider;

import org.junit.Test;

public class AnimateTest extends AppletFixture
{
    @Test
    public void stopStartRunsFramesWrappingAndStopsThem() throws Exception
    {
        open(LESSON);
        choose(1);
        assertFalse(rco.timer.isRunning());
        press("Stop/Start button");
        // Waiting for index 2 and then 0 shows the frames run forward and wrap past the last of
        // three.
        assertTrue(waitFor(() -> rco.curImageIndex == 2));
        assertTrue(waitFor(() -> rco.curImageIndex == 0));
        press("Stop/Start button");
        assertFalse(rco.timer.isRunning());
    }

    @Test
    public void loopingStartsOnSelection() throws Exception
    {
        open(LESSON);
        choose(0);
        assertTrue(rco.timer.isRunning());
        assertTrue(waitFor(() -> rco.curImageIndex == 1));
    }

    @Test
    public void frameRateSliderSetsTimerDelay() throws Exception
    {
        open(LESSON);
        choose(0);
        onEdt(() -> ((JSlider)find(JSlider.class, null)).setValue(4));
        // A slider value of 4 gives a 250 ms delay, that is 1000 / 4.
        assertEquals(250, rco.timer.getDelay());
    }
}
