/*
 * Checks how the applet opens a lesson: the title, item labels and intro text it shows, the red
 * messages that replace the RCO when frames differ in size, the applet is too small or frames
 * overflow the panel, and that a bad date or another RCO name builds nothing.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.Test;

import host.AppletHost;

public class OpenLessonTest extends AppletFixture
{
    @Test
    public void showsTitleItemLabelsAndIntroText() throws Exception
    {
        open(LESSON);
        JList list = (JList)find(JList.class, null);
        // The lesson title is the inner titled border of the compound border on the list's parent.
        assertEquals("Moving dots", ((TitledBorder)((CompoundBorder)((JComponent)list.getParent()).getBorder()).getInsideBorder()).getTitle());
        assertEquals(3, list.getModel().getSize());
        assertEquals("Watch the dot", list.getModel().getElementAt(0));
        assertEquals("Measure the distance", list.getModel().getElementAt(2));
        assertTrue(rco.infoText.getText().contains("Choose an item from the list."));
    }

    String redMessage()
    {
        // The red message is read from the first JLabel in the window.
        return ((JLabel)find(JLabel.class, null)).getText();
    }

    @Test
    public void framesOfDifferentSizesShowRedMessage() throws Exception
    {
        open(lesson(item("Mixed", "<Image FileName=\"frame1.png\"/><Image FileName=\"../../images/sound.gif\"/>")));
        assertTrue(redMessage().contains("color=red>RCO cannot initialize: source images differ in size"));
        // No list means the RCO's controls were not built.
        assertNull(find(JList.class, null));
    }

    @Test
    public void appletTooSmallOrFramesTooBigShowRedMessage() throws Exception
    {
        open(LESSON, "height=250");
        assertTrue(redMessage().contains("applet height not great enough"));
        // Leaves the first page so its window is closed before host is replaced by the second.
        leave();
        open(lesson("<ImagePanelHeight>100</ImagePanelHeight>" + item("Big", FRAMES)));
        assertTrue(redMessage().contains("images too big for display panel. Size exceeded by 20 pixels in height"));
    }

    @Test
    public void malformedDateOrOtherRcoNameBuildsNothing() throws Exception
    {
        open(lesson(item("Dated", "<Image FileName=\"frame1.png\"><ImageDateTime>yesterday</ImageDateTime></Image>")));
        assertNull(find(JList.class, null));
        assertTrue(log.toString().contains("Error: invalid date/time format: yesterday"));
        leave();
        open(LESSON, "rconame=OtherContent");
        assertNull(rco);
        assertNull(find(JList.class, null));
    }

    @Test
    public void framesLoadBesideCodeBaseWithoutPathToImages() throws Exception
    {
        String config = lesson(item("Plain", "<Image FileName=\"stubs/lesson/frame1.png\"/>"));
        // Opens the host directly, with no pathtoimages, so the frame's file name is taken
        // relative to the code base "."; its width of 160 shows it loaded.
        host = AppletHost.open(new String[] {".", "rconame=MultiContent", "configfile=" + config, "width=640", "height=400"});
        rco = ((MultiContentWrapper)host.applet).rco;
        assertEquals(160, rco.mc[0].getDisplayedImage(0).getWidth(null));
    }
}
