/*
 * Uses the library classes outside an applet: an enhancement registered on MultiContent is listed
 * in the secondary panel's combo box and applied to an image, and the image panel draws and clears
 * each kind of audio marker.
 */
package rco.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.Test;

import rco.multi_content.AppletFixture;

public class LibraryTest extends AppletFixture
{
    @Test
    public void enhancementIsOfferedAndApplied() throws Exception
    {
        MultiContent mc = new MultiContent();
        byte[] invert = new byte[256];
        for (int i = 0; i < 256; i++)
            invert[i] = (byte)(255 - i);
        mc.addEnhancement("Inverted", new LookupOp(new ByteLookupTable(0, invert), null));
        JPanel secondary = new JPanel();
        mc.enable(new JPanel(), secondary, null);
        // The new enhancement is the combo box's second entry.
        assertEquals("Inverted", ((JComboBox)secondary.getComponent(0)).getItemAt(1));
        BufferedImage src = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        BufferedImage dst = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        src.setRGB(0, 0, 0x102030);
        mc.enhance(0, src, dst);
        // Each channel becomes 255 minus itself, so 0x10, 0x20, 0x30 turn into 0xef, 0xdf, 0xcf;
        // index 0 selects the added enhancement.
        assertEquals(0xefdfcf, dst.getRGB(0, 0) & 0xffffff);
    }

    @Test
    public void audioMarkerDrawsCaretSquareCircleOrClears() throws Exception
    {
        JMDMFAnimatedImage panel = new JMDMFAnimatedImage(null, 1, 1f, 1f, "hour", "km", false);
        panel.setSize(100, 100);
        // With the marker at (50, 50) and both sizes 20, each point lies on the drawing of that
        // type.
        int[][] inside = {{60, 60}, {40, 45}, {50, 40}}; // on the caret, the square's side, the circle
        for (int type = 0; type < 3; type++) {
            panel.setAudioMarker(new AudioGraphicEvent(type, 50, 50, 20, 20));
            assertEquals(Color.red.getRGB(), paint(panel).getRGB(inside[type][0], inside[type][1]));
        }
        panel.setAudioMarker(new AudioGraphicEvent(3, 50, 50, 20, 20));
        assertEquals(0, count(paint(panel), Color.red));
        // Painting a second time checks the cleared marker stays cleared.
        assertEquals(0, count(paint(panel), Color.red));
    }
}
