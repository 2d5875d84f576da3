/*
 * Covers the item's main and answer clips: the audio button toggles playback, Stop/Start starts
 * sound with the frames, a clip that plays out reveals the quiz and rewinds, and items whose sound
 * files are missing still open.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import javax.sound.sampled.Clip;

import org.junit.Test;

public class AudioTest extends AppletFixture
{
    @Test
    public void audioButtonPlaysAndStopsClip() throws Exception
    {
        open(lesson(item("Sound", FRAMES + "<Audio Button=\"yes\" Label=\"Listen\" FileName=\"stubs/lesson/clip.wav\"/>")));
        choose(0);
        Clip clip = rco.mc[0].getAudioClipMain();
        assertFalse(clip.isRunning());
        press("Audio button");
        assertTrue(waitFor(() -> clip.isRunning()));
        press("Audio button");
        assertTrue(waitFor(() -> !clip.isRunning()));
        // Stopping through the button rewinds the clip to frame 0 as well as halting it.
        assertEquals(0, clip.getFramePosition());
    }

    @Test
    public void stopStartPlaysClipWithFramesWithoutButton() throws Exception
    {
        open(LESSON);
        choose(1);
        press("Stop/Start button");
        assertTrue(rco.timer.isRunning());
        assertTrue(waitFor(() -> rco.mc[1].getAudioClipMain().isRunning()));
    }

    @Test
    public void clipStopShowsQuizButtonAndRewinds() throws Exception
    {
        open(LESSON);
        choose(0); // looping starts the clip
        Clip clip = rco.mc[0].getAudioClipMain();
        assertFalse(find(javax.swing.JButton.class, "Quiz button").isVisible());
        assertTrue(waitFor(() -> clip.getFramePosition() > 0));
        // The Quiz button shows only once the clip has played through; by then the clip is rewound
        // and the audio button is no longer selected.
        assertTrue(waitFor(() -> find(javax.swing.JButton.class, "Quiz button").isVisible()));
        assertEquals(0, clip.getFramePosition());
        assertFalse(rco.mc[0].getAudioButton().isSelected());
    }

    @Test
    public void missingClipsLeaveItemWithoutSound() throws Exception
    {
        open(lesson(item("Mute", FRAMES + "<Audio Button=\"yes\" FileName=\"missing.wav\"/>"
                + "<Answer><Label>A</Label><Audio>missing.wav</Audio></Answer>")));
        choose(0);
        assertTrue(rco.infoText.getText().contains("Mute text"));
        assertNull(rco.mc[0].getAudioClipMain());
        assertNull(rco.mc[0].getAudioClipAnswer());
        // With no clip loaded this press must not throw; the test passes only if it returns.
        press("Audio button");
    }
}
