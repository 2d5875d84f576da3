/*
 * Checks the First, Last, Next and Previous buttons and the "n of 3" label that shows the
 * one-based frame number.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Test;

public class StepTest extends AppletFixture
{
    String shown()
    {
        // Finds the frame label by its " of 3" ending among the primary controls; null when there
        // is none.
        for (int i = 0; i < rco.primaryControlPanel.getComponentCount(); i++)
            if (rco.primaryControlPanel.getComponent(i) instanceof JLabel
                    && ((JLabel)rco.primaryControlPanel.getComponent(i)).getText().endsWith(" of 3"))
                return ((JLabel)rco.primaryControlPanel.getComponent(i)).getText();
        return null;
    }

    @Test
    public void stepButtonsMoveAndWrapWithNumberLabel() throws Exception
    {
        open(LESSON);
        choose(0);
        press("Last button");
        assertFalse(rco.timer.isRunning());
        assertEquals("3 of 3", shown());
        // Next on the last frame wraps to the first, and Previous on the first wraps back to the
        // last.
        press("Next button");
        assertEquals("1 of 3", shown());
        press("Previous button");
        assertEquals("3 of 3", shown());
        press("Previous button");
        assertEquals("2 of 3", shown());
        press("First button");
        assertEquals("1 of 3", shown());
        assertEquals(0, rco.curImageIndex);
    }
}
