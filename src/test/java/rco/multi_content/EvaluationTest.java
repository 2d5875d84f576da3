/*
 * Checks that presses of named controls are logged once each for the instance, even after item
 * changes rebuild the controls.
 */
package rco.multi_content;

import static org.junit.Assert.*;

import org.junit.Test;

public class EvaluationTest extends AppletFixture
{
    int recorded(String line)
    {
        // Splitting with limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces even
        // when a match ends the log.
        return log.toString().split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    @Test
    public void pressesOfNamedControlsAreRecordedOnceForInstance() throws Exception
    {
        open(LESSON, "evaluation=true", "instancename=lesson1");
        choose(0);
        choose(1);
        choose(0);
        press("Trace button");
        press("Answer button");
        assertEquals(1, recorded("Evaluation: instance lesson1 used Multi-Dataset:Trace button"));
        assertEquals(1, recorded("Evaluation: instance lesson1 used Multi-Dataset:Answer button"));
    }
}
