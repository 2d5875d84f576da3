/*
 * Checks what choosing an item from the list shows: its text, its first frame and the controls its
 * lesson entry asks for, and how sequential access limits which item may be chosen.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Test;

public class ChooseItemTest extends AppletFixture
{
    @Test
    public void showsTextFirstFrameAndControls() throws Exception
    {
        open(LESSON);
        choose(1);
        assertTrue(rco.infoText.getText().contains("Press Stop/Start to play the frames with the sound."));
        assertEquals(Color.blue.getRGB(), paint(rco.imagePanel).getRGB(30, 60)); // the dot of the first frame
        assertNotNull(find(AbstractButton.class, "Stop/Start button"));
        // This item gets Stop/Start but no Next button, so the controls differ from item to item.
        assertNull(find(AbstractButton.class, "Next button"));
    }

    @Test
    public void itemsWithFewerTimesThanFramesOrNoImageShowTheirText() throws Exception
    {
        // One date for two frames, no dates, and no frames at all are each accepted; the item's
        // text still appears.
        open(lesson(item("Timed", "<Image FileName=\"frame1.png\"><ImageDateTime>2020-01-01T10:00:00Z</ImageDateTime></Image>"
                + "<Image FileName=\"frame2.png\"/>") + item("Untimed", FRAMES) + item("Words", "")));
        choose(0);
        assertTrue(rco.infoText.getText().contains("Timed text"));
        choose(1);
        assertTrue(rco.infoText.getText().contains("Untimed text"));
        choose(2);
        assertTrue(rco.infoText.getText().contains("Words text"));
    }

    @Test
    public void loadOnStartupChoosesFirstAndSequentialAccessRefusesJumpAhead() throws Exception
    {
        open(lesson("<SequentialAccess/><LoadOnStartup/>" + item("One", FRAMES) + item("Two", FRAMES) + item("Three", FRAMES)));
        JList list = (JList)find(JList.class, null);
        assertEquals(0, list.getSelectedIndex());
        assertTrue(rco.infoText.getText().contains("One text"));
        // With sequential access, jumping from item 0 to item 2 is refused: the selection goes
        // back to 0 and the text stays.
        choose(2);
        assertEquals(0, list.getSelectedIndex());
        assertTrue(rco.infoText.getText().contains("One text"));
        // The next item in order is allowed.
        choose(1);
        assertTrue(rco.infoText.getText().contains("Two text"));
    }
}
