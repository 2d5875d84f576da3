package rco.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;

/**
 * Records the learner's use of an RCO's named controls (see SoseUtil.setREOComponentName): each
 * press is logged as one line on System.err with the instance name and the control's name.
 */
public class Evaluation implements ActionListener
{
    Container rco = null;
    String instanceName = null;
    ArrayList followed = new ArrayList(); // controls already listened to

    public Evaluation (Container rco)
    {
        this.rco = rco;
    }

    /**
     * Records presses for the given instance, following every named control the RCO holds now.
     */
    public void enableEvaluation (String instanceName)
    {
        this.instanceName = instanceName;
        follow (rco);
    }

    void follow (Container c)
    {
        Component[] children = c.getComponents ();
        for (int i=0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && children[i].getName () != null
                    && !followed.contains (children[i]))
            {
                ((AbstractButton)children[i]).addActionListener (this);
                followed.add (children[i]);
            }
            if (children[i] instanceof Container)
                follow ((Container)children[i]);
        }
    }

    public void actionPerformed (ActionEvent ae)
    {
        System.err.println ("Evaluation: instance " + instanceName + " used " + ((Component)ae.getSource ()).getName ());
    }
}
