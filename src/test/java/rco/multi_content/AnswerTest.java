/*
 * Checks the answer step of an item: the Answer button is disabled until Trace is pressed, then it
 * draws the answer, plays the answer clip and reveals a link; also that a bad link URL is reported
 * and that the answer listener is added only once.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;

import org.junit.Test;

import rco.util.JInternalQuizFrame;

public class AnswerTest extends AppletFixture
{
    @Test
    public void answerShowsImagePlaysAudioAndLinkShowsUrl() throws Exception
    {
        open(LESSON);
        choose(0);
        assertFalse(find(AbstractButton.class, "Answer button").isEnabled());
        press("Trace button"); // enables the answer button
        press("Answer button");
        assertEquals(Color.green.getRGB(), paint(rco.imagePanel).getRGB(70, 60));
        Clip clip = rco.mc[0].getAudioClipAnswer();
        // A frame position past 0 shows the answer clip has started playing.
        assertTrue(waitFor(() -> clip.getFramePosition() > 0));
        assertTrue(find(AbstractButton.class, "Link button").isVisible());
        int frame = rco.curImageIndex;
        press("Link button");
        assertEquals(frame, rco.curImageIndex);
        // The host prints each URL given to showDocument into the captured log, so the link's
        // target is read from there.
        assertTrue(log.toString().contains("showDocument: http://localhost/next.html"));
        assertNull(((MultiContentWrapper)host.applet).rco);
    }

    @Test
    public void malformedLinkUrlIsReported() throws Exception
    {
        open(lesson(item("Link", FRAMES + "<Answer><Label>A</Label><LinkText>Go</LinkText><LinkUrl>not a url</LinkUrl></Answer>")));
        assertTrue(log.toString().contains("Unable to create URL from: not a url"));
    }

    @Test
    public void answerButtonReportsOncePerPressAfterItemIsChosenAgain() throws Exception
    {
        open(LESSON);
        choose(0);
        choose(1);
        choose(0);
        int times = 0;
        // Counts the RCO itself among the button's listeners; rebuilding the item's controls on
        // each choice must not add it again.
        for (Object l : find(AbstractButton.class, "Answer button").getListeners(java.awt.event.ActionListener.class))
            if (l == rco)
                times++;
        assertEquals(1, times);
    }
}
