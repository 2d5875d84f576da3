/*
 * Stand-in for the browser that hosts the applet: no browser here runs applets. It does a
 * browser's part and no more: it takes the code base folder and the page parameters from its
 * command line, sizes the applet to width x height, shows it in a window, calls init() and
 * start(), loads images for getImage, prints the URL asked for by showDocument, and calls stop()
 * and destroy() when the window is closed.
 *
 * Usage: AppletHost <code base folder> name=value ... (width and height among the parameters)
 */

package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

import rco.multi_content.MultiContentWrapper;

public class AppletHost implements AppletStub, AppletContext
{
    URL codeBase;
    HashMap params = new HashMap();
    public Applet applet;
    public JFrame frame;

    public static void main(String[] args) throws Exception
    {
        open(args).frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /** Opens the page: call it off the event dispatch thread, as a browser does. */
    public static AppletHost open(String[] args) throws Exception
    {
        final AppletHost host = new AppletHost();
        host.codeBase = new File(args[0]).getCanonicalFile().toURI().toURL();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Dimension size = new Dimension(Integer.parseInt(host.getParameter("width")), Integer.parseInt(host.getParameter("height")));

        host.applet = new MultiContentWrapper();
        host.applet.setStub(host);
        host.applet.setSize(size);
        host.applet.setPreferredSize(size);
        host.applet.init();

        host.frame = new JFrame("Applet");
        host.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                host.applet.stop();
                host.applet.destroy();
            }
        });
        host.frame.getContentPane().add(host.applet);
        host.frame.pack();
        host.frame.setVisible(true);
        host.applet.start();
        return host;
    }

    // AppletStub

    public boolean isActive() { return true; }

    public URL getDocumentBase() { return codeBase; }

    public URL getCodeBase() { return codeBase; }

    public String getParameter(String name) { return (String)params.get(name); }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return null; }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }

    public Applet getApplet(String name) { return null; }

    public Enumeration getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }

    public void showDocument(URL url) { System.out.println("showDocument: " + url); }

    public void showDocument(URL url, String target) { showDocument(url); }

    public void showStatus(String status) { System.out.println("status: " + status); }

    public void setStream(String key, InputStream stream) { }

    public InputStream getStream(String key) { return null; }

    public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
