package rco.multi_content;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import host.AppletHost;

/**
 * Opens a lesson through the stand-in applet host, as a page does, and works its controls by the
 * names MultiContent.enable gives them.
 */
public abstract class AppletFixture
{
    protected static final String LESSON = "stubs/lesson/lesson.xml";

    protected AppletHost host;
    protected JMultiContentRCO rco;
    protected ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream err = System.err, out = System.out;

    @Before
    public void captureLog()
    {
        System.setErr(new PrintStream(log, true));
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restoreLog() throws Exception
    {
        leave();
        System.setErr(err);
        System.setOut(out);
    }

    /** Closes the window, which leaves the page. */
    protected void leave() throws Exception
    {
        if (host != null)
            onEdt(() -> host.frame.dispatchEvent(new WindowEvent(host.frame, WindowEvent.WINDOW_CLOSING)));
    }

    /** Opens the page with the given config file; extra name=value pairs override the defaults. */
    protected void open(String configfile, String... extra) throws Exception
    {
        ArrayList args = new ArrayList(Arrays.asList(new String[] {".", "rconame=MultiContent",
                "configfile=" + configfile, "pathtoimages=stubs/lesson/", "width=640", "height=400"}));
        args.addAll(Arrays.asList(extra));
        host = AppletHost.open((String[])args.toArray(new String[0]));
        rco = ((MultiContentWrapper)host.applet).rco;
        onEdt(() -> { });
    }

    /** Writes a lesson with the given elements under target/ and returns its config file. */
    protected static String lesson(String elements) throws Exception
    {
        File f = File.createTempFile("lesson", ".xml", new File("target"));
        FileWriter w = new FileWriter(f);
        w.write("<MultiContent><ImagePanelWidth>320</ImagePanelWidth><ImagePanelHeight>240</ImagePanelHeight>"
                + elements + "</MultiContent>");
        w.close();
        return "target/" + f.getName();
    }

    protected static final String FRAMES = "<Image FileName=\"frame1.png\"/><Image FileName=\"frame2.png\"/><Image FileName=\"frame3.png\"/>";

    /** An Item with the given label, the text "<label> text" and the given Video elements. */
    protected static String item(String label, String video)
    {
        return "<Item><Label>" + label + "</Label><Text>" + label + " text</Text><Video>" + video + "</Video></Item>";
    }

    protected static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    protected void choose(int index) throws Exception
    {
        onEdt(() -> ((JList)find(JList.class, null)).setSelectedIndex(index));
    }

    /** Presses the control that MultiContent.enable names "Multi-Dataset:" + name. */
    protected void press(String name) throws Exception
    {
        onEdt(() -> ((AbstractButton)find(AbstractButton.class, name)).doClick(0));
    }

    /** The first component of the type, and with the control name when one is given, or null. */
    protected Component find(Class type, String name)
    {
        return find(host.frame.getContentPane(), type, name == null ? null : "Multi-Dataset:" + name);
    }

    static Component find(Container c, Class type, String name)
    {
        for (Object found : all(c, type, new ArrayList()))
            if (name == null || name.equals(((Component)found).getName()))
                return (Component)found;
        return null;
    }

    /** The components of the type in the container, in order. */
    protected static ArrayList all(Container c, Class type, ArrayList found)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Container)
                all((Container)child, type, found);
        }
        return found;
    }

    /** What the component shows, painted into an image. */
    protected static BufferedImage paint(JComponent c) throws Exception
    {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> c.paint(img.getGraphics()));
        return img;
    }

    protected static int count(BufferedImage img, Color color)
    {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == color.getRGB())
                    n++;
        return n;
    }

    /** Waits up to five seconds for the condition, checked on the event dispatch thread. */
    protected static boolean waitFor(BooleanSupplier condition) throws Exception
    {
        boolean[] met = {false};
        for (int i = 0; i < 100 && !met[0]; i++) {
            Thread.sleep(50);
            onEdt(() -> met[0] = condition.getAsBoolean());
        }
        return met[0];
    }
}
