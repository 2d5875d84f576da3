/*
 * Drives the quiz box of an item: its title, question and choices, the colour and feedback given
 * for a wrong and a right choice, and closing it to reveal the Answer button; also that an empty
 * feedback element adds no text.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

import rco.util.JInternalQuizFrame;

public class QuizTest extends AppletFixture
{
    static String feedback(JInternalQuizFrame quiz)
    {
        // The feedback is taken as the last label in the quiz frame.
        ArrayList labels = all(quiz, JLabel.class, new ArrayList());
        return ((JLabel)labels.get(labels.size() - 1)).getText();
    }

    @Test
    public void quizShowsQuestionMarksChoicesAndClosesToAnswer() throws Exception
    {
        open(LESSON);
        choose(0);
        assertTrue(waitFor(() -> find(AbstractButton.class, "Quiz button").isVisible()));
        // Stops the looping frames so the index recorded next must stay the same while the quiz is
        // open.
        press("Stop/Start button");
        int frame = rco.curImageIndex;
        press("Quiz button");
        JInternalQuizFrame quiz = (JInternalQuizFrame)find(JInternalQuizFrame.class, null);
        assertTrue(quiz.isVisible());
        assertEquals("Decision box", quiz.getTitle());
        assertEquals(frame, rco.curImageIndex);
        assertTrue(((JLabel)all(quiz, JLabel.class, new ArrayList()).get(0)).getText().contains("Which way does the dot move?"));
        ArrayList choices = all(quiz, JRadioButton.class, new ArrayList());
        assertEquals(2, choices.size());
        // In this lesson the first choice is the right one and the second the wrong one.
        JRadioButton right = (JRadioButton)choices.get(0), left = (JRadioButton)choices.get(1);
        onEdt(() -> left.doClick(0));
        assertEquals(Color.red, left.getBackground());
        // A wrong choice turns red and shows Incorrect with the lesson's explanation; the right
        // choice turns green with Correct!.
        assertTrue(feedback(quiz).contains("Incorrect") && feedback(quiz).contains("It moves 40 pixels each frame."));
        onEdt(() -> right.doClick(0));
        assertEquals(Color.green, right.getBackground());
        assertTrue(feedback(quiz).contains("Correct!"));
        // Presses whichever button in the quiz is labelled Close.
        for (Object b : all(quiz, AbstractButton.class, new ArrayList()))
            if ("Close".equals(((AbstractButton)b).getText()))
                onEdt(() -> ((AbstractButton)b).doClick(0));
        assertTrue(quiz.isClosed());
        assertTrue(find(AbstractButton.class, "Answer button").isVisible());
        assertTrue(find(AbstractButton.class, "Answer button").isEnabled());
    }

    @Test
    public void emptyFeedbackShowsNoFeedback() throws Exception
    {
        open(lesson(item("Ask", FRAMES + "<Quiz><Question>Why?</Question><Choice><Text>So</Text></Choice><Feedback/></Quiz>")));
        choose(0);
        press("Quiz button");
        JInternalQuizFrame quiz = (JInternalQuizFrame)find(JInternalQuizFrame.class, null);
        onEdt(() -> ((JRadioButton)find(quiz, JRadioButton.class, null)).doClick(0));
        assertTrue(feedback(quiz).contains("Incorrect"));
        // An empty Feedback element must not show up as the word null after Incorrect.
        assertFalse(feedback(quiz).contains("null"));
    }
}
