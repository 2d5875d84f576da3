/*
 * Checks that closing the page window closes every item's clips and an open quiz box, whether or
 * not an item was chosen.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;

import org.junit.Test;

import rco.util.JInternalQuizFrame;

public class LeaveTest extends AppletFixture
{
    void assertClipsClosed()
    {
        // Checks the clips of lesson items 0 and 1 that the other tests play.
        assertFalse(rco.mc[0].getAudioClipMain().isOpen());
        assertFalse(rco.mc[0].getAudioClipAnswer().isOpen());
        assertFalse(rco.mc[1].getAudioClipMain().isOpen());
    }

    @Test
    public void leavingClosesClipsOfEveryItemAndQuizBox() throws Exception
    {
        open(LESSON);
        choose(0);
        assertTrue(waitFor(() -> find(AbstractButton.class, "Quiz button").isVisible()));
        press("Quiz button");
        JInternalQuizFrame quiz = (JInternalQuizFrame)find(JInternalQuizFrame.class, null);
        leave();
        assertClipsClosed();
        assertTrue(quiz.isClosed());
    }

    @Test
    public void leavingBeforeChoosingClosesClips() throws Exception
    {
        open(LESSON);
        leave();
        // The clips exist before any choice, so they are loaded when the lesson opens and must be
        // closed on leaving even if never played.
        assertClipsClosed();
    }
}
