package rco.multi_content;

import java.awt.Color;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example of laying out and instantiating an RCO in a JApplet.
 */

public class MultiContentWrapper extends JApplet
{

    String rconame = null,
           configfile = null,
           instancename = null,
           pathToImages = "",
           doEvaluation = null;

    JMultiContentRCO rco = null;

    /**
    * builds the GUI on the event dispatch thread
    */
    public void init()
    {
        System.gc();
        loadParameters();
        try
        {
            // invokeAndWait blocks init until createGUI has finished on the event dispatch thread.
            // Anything thrown there arrives wrapped and ends in the catch below, so init itself
            // never throws.
            SwingUtilities.invokeAndWait(new Runnable()
             {
                 public void run()
                 {
                    createGUI();
                 }
             }
            );
        }
        catch(Exception e)
        {
            System.err.println("createGUI didn't successfully complete");
            e.printStackTrace();
        }
    }

    /**
    * this is invoked through the SwingUtilities mechanism above, so that
    * the GUI is created on the event dispatch thread.
    */
    private void createGUI()
    {
        // The RCO is built only when rconame is exactly "MultiContent". Otherwise rco stays null
        // and the content pane is untouched.
        if (rconame != null &&
            rconame.equals("MultiContent"))
        {
            System.err.println("Applet size as specified in HTML, width: " + getWidth() + ", height: " + getHeight());

            try
            {
                rco = new JMultiContentRCO(this, getCodeBase()+pathToImages, getCodeBase()+configfile, getWidth(), getHeight());
                
                setContentPane(rco);

                // The comparison is case-sensitive, so only the exact text "true" turns evaluation
                // on.
                if (doEvaluation != null && doEvaluation.equals("true"))
                {
                    rco.enableEvaluation(instancename);
                    rco.setInstanceName(instancename);
                }
            }
            catch(OutOfMemoryError oome)
            {
                    JPanel errorPanel = new JPanel();
                    errorPanel.setBackground(Color.white);
                    JLabel errorMessage = new JLabel("<html><font color=red>Insufficient memory to run the RCO in your browser.<br> A likely cause is attempting to load too many images.</font></html>");
                    errorPanel.add(errorMessage);
                    setContentPane(errorPanel);
            }
        }
    }
    /**
    * releases the RCO's resources when the applet is destroyed
    */
    public void destroy()
    {
        // rco is null when createGUI never built it.
        if (rco != null)
            rco.cleanup();
        rco = null;
        System.gc();
    }

    /**
    * this applet reads the following parameters:
    *
    * rconame - must be "MultiContent" for the RCO to be created
    * configfile - the config file, relative to the code base
    * pathtoimages - the image directory, relative to the code base
    * evaluation - "true" enables evaluation
    * instancename - the instance name used for evaluation
    */
    private void loadParameters()
    {
        rconame = getParameter("rconame");
        configfile = getParameter("configfile");
        // getParameter returns null for an absent parameter, which keeps the initial empty path.
        if (getParameter("pathtoimages") != null)
            pathToImages = getParameter("pathtoimages");
        doEvaluation = getParameter("evaluation");
        instancename = getParameter("instancename");
    }
}
