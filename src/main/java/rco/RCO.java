package rco;

import javax.swing.JPanel;

import rco.util.Evaluation;

/**
 * Base class of the RCOs: a panel that an applet sets as its content pane, and whose named
 * controls can be evaluated for an instance.
 */
public class RCO extends JPanel
{
    Evaluation evaluation = null;

    /**
     * Turns evaluation of this RCO on for the given instance. Called again after controls are
     * rebuilt, it takes in the new ones.
     */
    public void enableEvaluation(String instanceName)
    {
        if (evaluation == null)
            evaluation = new Evaluation(this);
        evaluation.enableEvaluation(instanceName);
    }
}
