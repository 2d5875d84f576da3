package rco.multi_content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLEditorKit;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.NonValidator;
import net.n3.nanoxml.StdXMLBuilder;
import net.n3.nanoxml.StdXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLEntityResolver;

import rco.RCO;
import rco.util.Evaluation;
import rco.util.HotSpot;
import rco.util.JInternalQuizFrame;
import rco.util.JMDMFAnimatedImage;
import rco.util.MultiContent;

/**
 * The class is its own listener for four event sources: the control buttons and the animation
 * timer (actions), the frame-rate slider (changes), every opened audio clip (line events) and the
 * item list (selections).
 */
public class JMultiContentRCO extends RCO implements ActionListener, ChangeListener, LineListener, ListSelectionListener {
    /**
     * Handed to every MultiContent through setParentRCOName while the items are parsed.
     */
    static final String RCO_NAME = "Multi-Dataset";

    /**
     * Used for imagePanelHeight and imagePanelWidth unless the XML sets them; those values bound
     * hot spot origins and the largest image size accepted.
     */
    private static final int DEFAULT_IMAGE_PANEL_HEIGHT = 480;
    private static final int DEFAULT_IMAGE_PANEL_WIDTH = 640;

    /**
     * One entry per Item element, in document order; stays null when the file has no Item.
     * valueChanged uses the selected list row directly as the index into this array, so row i is
     * taken to be the i-th Item.
     */
    MultiContent[] mc = null;

    /**
     * -1 means no item has been selected yet. actionPerformed and update index mc with it
     * and so assume a selection.
     */
    int mcIndex = -1;

    JPanel primaryControlPanel = null;
    JPanel secondaryControlPanel = null;

    /**
     * Its listener is this object, so each tick reaches actionPerformed with no matching command
     * and falls through to the final step that advances one frame.
     */
    Timer timer = null;

    long elapsedTime = 0;

    static final int DEFAULT_TIMER_DELAY = 200;

    /**
     * The quiz frame currently shown inside imagePanel; a new Quiz press removes the old one
     * before it creates the next.
     */
    JInternalQuizFrame jif = null;

    /**
     * Kept for the Link command, which opens a document through the applet context and then
     * destroys the applet.
     */
    JApplet parentRef = null;

    /**
     * Created only after all size checks pass, so it stays null when the constructor returns
     * early; cleanup checks for that.
     */
    JMDMFAnimatedImage imagePanel = null;

    String[] filenames = null;
    long[] imageTimes = null;

    /**
     * Frame count of the current item, set in valueChanged; Prev, Next, Last and the timer step
     * wrap against it.
     */
    int numImages = 0;

    /**
     * Index of the frame on screen, from 0 to numImages - 1; reset to 0 on each new selection.
     */
    int curImageIndex = 0;

    /**
     * Holds the last answer FileName read; each later answer file overwrites it.
     */
    String answerFilename = null;

    /**
     * Set by the mere presence of a SequentialAccess element; valueChanged then refuses to skip
     * ahead in the list.
     */
    boolean sequentialAccess = false;
    /*
    * When set, the first item is selected once the RCO has been built
    * */
    boolean loadOnStartup = false;

    /**
     * Becomes true once any item turns on TraceControl. From then on, the Trace and Erase commands
     * are honoured for every item, and the shared trace icons are loaded only on the first time.
     */
    boolean trace = false;

    ImageIcon traceIcon = null;
    ImageIcon traceActiveIcon = null;

    ImageIcon trackIcon = null;
    ImageIcon trackActiveIcon = null;

    ImageIcon eraseIcon = null;

    /**
     * Class-wide like trace: once any item asks for distance or speed tracking, Track and Erase
     * are handled in actionPerformed whatever item is shown.
     */
    boolean trackDistance = false;
    boolean trackSpeed = false;

    /**
     * showDistance goes to the image panel constructor, so the one shared panel shows distance if
     * any item tracks distance.
     */
    boolean showDistance = false;
    boolean showSpeed = false;

    /**
     * Read from ImagePanelHeight/ImagePanelWidth. Hot spots are checked against the value in force
     * when their Item is parsed, so a size element placed after an Item does not apply to that
     * Item's hot spots.
     */
    int imagePanelHeight = DEFAULT_IMAGE_PANEL_HEIGHT;
    int imagePanelWidth = DEFAULT_IMAGE_PANEL_WIDTH;

    /**
     * Last units read from any item win here, and these are the units given to the image panel
     * when it is built.
     */
    String distanceUnits = "unknown";
    String timeUnits = "unknown";

    /**
     * Shown as the titled border of the left panel; replaced by a Title element's content.
     */
    String title = "Choices:";

    /**
     * Shows IntroText until an item is chosen, then that item's text.
     */
    JTextPane infoText = null;

    Evaluation reo = null;
    /**
     * Passed to the inherited enableEvaluation after every accepted selection; stays "None" unless
     * setInstanceName is called.
     */
    String instanceName = "None";


    /**
     * path is joined by plain string concatenation to each image and answer FileName, so it must
     * carry any separator itself, and dataFile must be a full URL string. parentWidth and
     * parentHeight bound the control panels and size the error labels. Every early return leaves
     * the panel either empty or holding only an error label, with imagePanel still null.
     */
    public JMultiContentRCO(JApplet parent, String path, String dataFile, int parentWidth, int parentHeight) {
        super();

        // -1 means no image has been measured yet. The first displayed image fixes the size of the
        // whole set across all items, and later images must match it.
        int imageSetWidth = -1;
        int imageSetHeight = -1;

        // resolution ends up holding the last value read from any item and is given to the shared
        // image panel. timeDelta is never changed here, so the panel starts with 1.0.
        float resolution = 1.0f;
        float timeDelta = 1.0f;

        parentRef = parent;

        setOpaque(true);
        setBackground(Color.white);

        // Left and right halves sit side by side; the right half stacks the image over the two
        // control panels.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        JPanel videoPanel = new JPanel();
        videoPanel.setLayout(new BoxLayout(videoPanel, BoxLayout.Y_AXIS));
        videoPanel.setBackground(Color.white);

        infoText = new JTextPane();
        infoText.setContentType("text/html");

        // The kit's getParser builds the standard Swing HTML parser by reflection and returns null
        // if that class cannot be loaded or created.
        infoText.setEditorKit( new HTMLEditorKit() {
            protected HTMLEditorKit.Parser getParser() {
                try {
                    Class c = Class.forName("javax.swing.text.html.parser.ParserDelegator");
                    return (HTMLEditorKit.Parser)c.newInstance();
                } catch(Throwable e) {
                    return null;
                }
            }
        });
        infoText.setEditable(false);
        infoText.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // Parses ImageDateTime content of the form yyyy-MM-dd'T'HH:mm:ss'Z' as GMT, so the stored
        // milliseconds do not depend on the machine's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Collects each Item's Label in document order; it becomes the JList model, so list rows
        // follow the Labels.
        Vector terms = new Vector();

        // A 200 ms delay gives five frames a second until the rate slider changes it. With
        // coalescing off, ticks that back up are each delivered instead of being merged into one.
        timer = new Timer(DEFAULT_TIMER_DELAY, this);
        timer.setInitialDelay(DEFAULT_TIMER_DELAY);
        timer.setCoalesce(false);

        URL url = null;
        InputStream is = null;
        try {
            // A malformed URL ends construction at once, leaving an empty panel.
            url = new URL(dataFile);
        } catch(MalformedURLException mue) {
            System.err.println("Unable to create URL from: " + dataFile);
            mue.printStackTrace();
            return;
        }

        BufferedReader br = null;
        try {
            is = url.openStream();
            br = new BufferedReader(new InputStreamReader(is));
        } catch(IOException ioe) {
            System.err.println("Unable to open input stream from: " + url);
            ioe.printStackTrace();
            return;
        }

        IXMLParser parser = null;
        try {
            // If any part of the parser setup throws, parser may stay null. The parse call below
            // then throws too, its handler leaves root null, and the constructor returns.
            parser = new StdXMLParser();
            IXMLReader reader = new StdXMLReader(br);
            parser.setReader(reader);
            parser.setBuilder(new StdXMLBuilder());
            parser.setResolver(new XMLEntityResolver());
            parser.setValidator(new NonValidator());
        } catch(Exception e) {
            System.err.println("Unable to create XML parser");
            e.printStackTrace();
        }

        IXMLElement root = null;
        try {
            root = (IXMLElement)parser.parse();
        } catch(Exception e) {
            System.err.println("Unable to parse file: " + dataFile);
            e.printStackTrace();
        }

        // The stream is closed whether or not parsing worked, before the null check on root
        // decides whether to go on.
        try {
            is.close();
        } catch(IOException e1) {
            e1.printStackTrace();
        }

        if(root == null) {
            return;
        }

        // The top-level children are walked twice: the first pass only counts Items to size mc,
        // and the second reads them.
        Vector rootVector = root.getChildren();

        // count the data sets so mc is only allocated when there is at least one
        int numDataSets = 0;
        // Starts at -1 and is incremented on each Item before use, so the first Item fills mc[0]
        // and the n-th fills mc[n-1].
        int dataSetIndex = -1;
        for(int rootIdx = 0; rootIdx < rootVector.size(); ++rootIdx) {
            XMLElement e = (XMLElement)rootVector.elementAt(rootIdx);
            if (e.getName().equals("Item")) {
                ++numDataSets;
            }
        }
        if(numDataSets > 0) {
            mc = new MultiContent[numDataSets];
        }

        // Top-level settings and Items are handled in document order. Settings read here (title,
        // sizes, flags) apply to the whole panel, not to the Item they follow.
        for(int rootIdx = 0; rootIdx < rootVector.size(); ++rootIdx) {
            XMLElement e = (XMLElement)rootVector.elementAt(rootIdx);

            if(e.getName().equals("ImagePanelHeight")) {
                String s = e.getContent();
                if(s != null) {
                    try {
                        // Content that is not an integer keeps the previous value, which is the
                        // 480 default unless an earlier element set it.
                        imagePanelHeight = Integer.parseInt(s);
                    } catch(NumberFormatException nfe) {
                    // Eat this exception, it's expected if the string passed in isn't an int
                    }
                }
            } else if(e.getName().equals("ImagePanelWidth")) {
                String s = e.getContent();
                if(s != null) {
                    try {
                        imagePanelWidth = Integer.parseInt(s);
                    } catch(NumberFormatException nfe) {
                    // Eat this exception, it's expected if the string passed in isn't an int
                    }
                }
            } else if(e.getName().equals("Title")) {
                String s = e.getContent();
                if(s != null) {
                    title = s;
                }
            } else if(e.getName().equals("IntroText")) {
                String s = e.getContent();
                if(s != null) {
                    // Wrapped in a red Verdana font tag; valueChanged overwrites it with the
                    // chosen item's own text.
                    infoText.setText("<font face=verdana color=red>" + s + "</font>");
                }
            } else if (e.getName().equals("SequentialAccess")) {
                sequentialAccess = true;
            } else if (e.getName().equals("LoadOnStartup")) {
                // Presence alone turns this on; the constructor then selects list row 0 once the
                // layout is built.
                loadOnStartup = true;
            } else {
                if(e.getName().equals("Item")) {
                    dataSetIndex++;

                    mc[dataSetIndex] = new MultiContent();

                    mc[dataSetIndex].setParentRCOName(RCO_NAME);
                    Vector itemChildren = e.getChildren();

                    for(int childIdx = 0; childIdx < itemChildren.size(); ++childIdx) {
                        XMLElement child = (XMLElement)itemChildren.elementAt(childIdx);

                        // Only the Label child adds a list row; an Item without one still fills an
                        // mc slot but adds no row.
                        if(child.getName().equals("Label")) {
                            String s = child.getContent();
                            if(s != null) {
                                terms.add(s);
                            }
                        } else if(child.getName().equals("Text")) {
                            String s = child.getContent();
                            if(s != null) {
                                mc[dataSetIndex].setText(s);
                            }
                        } else if(child.getName().equals("Video")) {
                            Vector videoChildren = child.getChildren();

                            // Each child of Video is matched against the known names; unknown
                            // names are ignored silently.
                            for(int vidChildIdx = 0; vidChildIdx < videoChildren.size(); ++vidChildIdx) {
                                XMLElement videoChild = (XMLElement)videoChildren.elementAt(vidChildIdx);

                                //if the child node is an image
                                if(videoChild.getName().equals("Image")) {

                                    // A missing FileName attribute turns into the name "unknown"
                                    // appended to path, which then fails to load like any other
                                    // bad file.
                                    String fileName = videoChild.getAttribute("FileName", "unknown");
                                    try {
                                        System.err.println("loading: " + path + fileName);
                                        // ImageIcon waits for the image to finish loading, so the
                                        // width and height read next are real values, or -1 if the
                                        // load failed.
                                        Image image = new ImageIcon(new URL(path + fileName)).getImage(); // synchronous read

                                        int iw = image.getWidth(null);
                                        int ih = image.getHeight(null);

                                        // images in a set must be the same size -- assumes rectangular
                                        if(((imageSetWidth > 0) && (iw != imageSetWidth)) || ((imageSetHeight > 0) && (ih != imageSetHeight))) {
                                            System.err.println("iw: " + iw + ", ih: " + ih);
                                            System.err.println("imageSetWidth: " + imageSetWidth + ", imageSetHeight: " + imageSetHeight);
                                            System.err.println("RCO cannot initialize: source images differ in size");
                                            JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot initialize: source images differ in size</font></html>");
                                            errorLabel.setBounds(0, 0, parentWidth, parentHeight);
                                            // Only the error label is added; with imagePanel still
                                            // null, the list and controls never appear.
                                            add(errorLabel);
                                            timer.stop();
                                            return;
                                        } else {
                                            // start set
                                            imageSetWidth = iw;
                                            imageSetHeight = ih;
                                        }

                                        // Frames are appended in document order, and that order is
                                        // the frame index used by the navigation commands and the
                                        // timer.
                                        mc[dataSetIndex].addDisplayedImage(image);
                                    } catch(MalformedURLException murle) {
                                        murle.printStackTrace();
                                    }

                                    Vector imageChildren = videoChild.getChildren();
                                    for(int imgChildIdx = 0; imgChildIdx < imageChildren.size(); ++imgChildIdx) {
                                        XMLElement imgChild = (XMLElement)imageChildren.elementAt(imgChildIdx);

                                        // Parse out image datetime info [if valid]
                                        if(imgChild.getName().equals("ImageDateTime")) {
                                            String s = imgChild.getContent();
                                            if(s != null) {
                                                try {
                                                    Date d = sdf.parse(s);
                                                    long imageTime = d.getTime();
                                                    mc[dataSetIndex].addImageTime(new Long(imageTime));
                                                } catch(ParseException pe) {
                                                    System.err.println("Error: invalid date/time format: " + s);
                                                    // A badly formed date ends construction with nothing
                                                    // added to the panel, not even an error label.
                                                    return;
                                                }
                                            }
                                        }

                                        // still in Image
                                        if(imgChild.getName().equals("HotSpot")) {
                                            // A missing coordinate defaults to "-1", which the
                                            // range checks below reject, so a hot spot needs all
                                            // four of X, Y, W and H.
                                            String xStr = imgChild.getAttribute("X", "-1");
                                            String yStr = imgChild.getAttribute("Y", "-1");
                                            String wStr = imgChild.getAttribute("W", "-1");
                                            String hStr = imgChild.getAttribute("H", "-1");
                                            String tStr = imgChild.getAttribute("Text", "");

                                            int x = -1;
                                            int y = -1;
                                            int w = -1;
                                            int h = -1;

                                            boolean validBox = true;

                                            // One non-numeric attribute invalidates the whole box,
                                            // even if the others parsed.
                                            try {
                                                x = Integer.parseInt(xStr);
                                                y = Integer.parseInt(yStr);
                                                w = Integer.parseInt(wStr);
                                                h = Integer.parseInt(hStr);
                                            } catch(NumberFormatException nfe) {
                                                // Eat this exception, it's expected if the string passed in isn't an int
                                                validBox = false;
                                            }

                                            if(validBox) {
                                                // The origin must lie inside the panel, edges
                                                // included: with a width of 640, x = 640 passes and
                                                // x = 641 is dropped.
                                                if(x > imagePanelWidth || x < 0){
                                                    validBox = false;
                                                }
                                                if(y > imagePanelHeight || y < 0){
                                                    validBox = false;
                                                }

                                                /* Note: the hotspot width and height (w and h) may
                                                 * extend the hotspot beyond the bounds of the image;
                                                 * only negative sizes are rejected */
                                                if(w < 0 || h < 0) {
                                                    validBox = false;
                                                }
                                            }

                                            // A valid box is stored on the item as a whole, not on
                                            // the Image element it sits in; valueChanged adds
                                            // every stored box to the panel together.
                                            if(validBox) {
                                                HotSpot hs = new HotSpot();

                                                hs.setX(x);
                                                hs.setY(y);
                                                hs.setW(w);
                                                hs.setH(h);
                                                hs.setText(tStr);

                                                mc[dataSetIndex].addHotSpot(hs);
                                            }
                                        }
                                    }
                                } else if(videoChild.getName().equals("Audio")) {
                                    String s;

                                    // Optional attributes: "Button" adds a sound button,
                                    // "Label" sets its label; audio data is loaded from "FileName"
                                    String attStr = videoChild.getAttribute("Button", "no");
                                    if(attStr != null && attStr.equals("yes")){
                                        Image audioImg = parent.getImage(parent.getCodeBase(), "images/sound.gif");
                                        Image audioActiveImg = parent.getImage(parent.getCodeBase(), "images/sound_active.gif");
                                        ImageIcon audioIcon = new ImageIcon(audioImg);
                                        ImageIcon audioActiveIcon = new ImageIcon(audioActiveImg);

                                        mc[dataSetIndex].setAudioControl(true, audioIcon, audioActiveIcon);
                                    }

                                    attStr = videoChild.getAttribute("Label", "no");
                                    // The default "no" doubles as "absent", so a label written
                                    // literally as "no" is never set.
                                    if(attStr != null && !attStr.equals("no")){
                                        mc[dataSetIndex].setAudioLabel(attStr);
                                    }

                                    // Unlike images, audio files are resolved against the applet's
                                    // code base, not against path.
                                    s = videoChild.getAttribute("FileName", "unknown");

                                    if(s != null) {
                                        AudioInputStream ais = null;
                                        try {
                                            ais = AudioSystem.getAudioInputStream(new URL(parent.getCodeBase() + s));
                                        } catch(UnsupportedAudioFileException uafe) {
                                            uafe.printStackTrace();
                                            System.err.println("Error opening audio file: " + s);
                                        } catch(IOException ioe) {
                                            ioe.printStackTrace();
                                            System.err.println("Error opening audio file: " + s);
                                        }

                                        if(ais == null) {
                                            // continue moves on to the next Video child, so an
                                            // unreadable audio file leaves the item without a main
                                            // clip.
                                            continue;
                                        }

                                        AudioFormat af = ais.getFormat();
                                        // A Clip opened on the stream holds all the audio in
                                        // memory. This object is registered as its listener so
                                        // update sees when playback stops.
                                        DataLine.Info dataLineInfo = new DataLine.Info(Clip.class, af);

                                        Clip c = null;
                                        try {
                                            c = (Clip)AudioSystem.getLine(dataLineInfo);
                                            c.open(ais);
                                            c.addLineListener(this);
                                        } catch(LineUnavailableException lue) {
                                            lue.printStackTrace();
                                            System.err.println("Error opening audio file: " + s);
                                        } catch(IOException ioe) {
                                            ioe.printStackTrace();
                                            System.err.println("Error opening audio file: " + s);
                                        }

                                        mc[dataSetIndex].setMainAudioClip(c);
                                    }
                                } else if(videoChild.getName().equals("resolution")) {
                                    // Content that is not a float falls back to 1.0. The value
                                    // goes both to the item and to the local that sets the shared
                                    // panel's starting resolution.
                                    String s = videoChild.getContent();
                                    if(s != null) {
                                        float f = 1.0f;
                                        try {
                                            f = Float.valueOf(s).floatValue();
                                        } catch(NumberFormatException nfe) {
                                            // Eat this exception, it's expected if the string passed in isn't a float
                                            f = 1.0f;
                                        }

                                        resolution = f;
                                        mc[dataSetIndex].setResolution(resolution);
                                    }
                                } else if(videoChild.getName().equals("distance_units")) {
                                    String s = videoChild.getContent();

                                    if(s != null) {
                                        distanceUnits = s;
                                        mc[dataSetIndex].setDistanceUnits(distanceUnits);
                                    }
                                } else if(videoChild.getName().equals("time_units")) {
                                    String s = videoChild.getContent();

                                    if(s != null) {
                                        timeUnits = s;
                                        mc[dataSetIndex].setTimeUnits(timeUnits);
                                    }
                                } else if(videoChild.getName().equals("ImageNumberLabel")) {
                                    String s = videoChild.getContent();
                                    // Only the exact string "true" turns a control on; any other
                                    // content, including "TRUE", leaves it off.
                                    if(s != null && s.equals("true")){
                                        System.err.println("Setting image number label to true");
                                        mc[dataSetIndex].setImageNumberLabel(true);
                                    }

                                } else if(videoChild.getName().equals("FirstControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {
                                        Image firstImg = parent.getImage(parent.getCodeBase(), "images/first.gif");

                                        ImageIcon firstIcon = new ImageIcon(firstImg);

                                        // If the icon did not finish loading, a null icon is
                                        // passed instead of a broken one; the same rule is used
                                        // for Last, Next and Prev.
                                        if(firstIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                                            firstIcon = null;
                                        }
                                        System.err.println("Setting first control to true");
                                        mc[dataSetIndex].setFirstControl(true, firstIcon);
                                    }
                                } else if(videoChild.getName().equals("LastControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {

                                        Image lastImg = parent.getImage(parent.getCodeBase(), "images/last.gif");

                                        ImageIcon lastIcon = new ImageIcon(lastImg);

                                        if(lastIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                                            lastIcon = null;
                                        }
                                        System.err.println("Setting last control to true");
                                        mc[dataSetIndex].setLastControl(true, lastIcon);
                                    }
                                } else if(videoChild.getName().equals("NextControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {
                                        Image nextImg = parent.getImage(parent.getCodeBase(), "images/next.gif");

                                        ImageIcon nextIcon = new ImageIcon(nextImg);

                                        if(nextIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                                            nextIcon = null;
                                        }
                                        System.err.println("Setting next control to true");
                                        mc[dataSetIndex].setNextControl(true, nextIcon);
                                    }
                                } else if(videoChild.getName().equals("PrevControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {

                                        Image prevImg = parent.getImage(parent.getCodeBase(), "images/previous.gif");

                                        ImageIcon prevIcon = new ImageIcon(prevImg);

                                        if(prevIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                                            prevIcon = null;
                                        }
                                        System.err.println("Setting prev control to true");
                                        mc[dataSetIndex].setPrevControl(true, prevIcon);
                                    }
                                } else if(videoChild.getName().equals("StopStartControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {

                                        Image stopImg = parent.getImage(parent.getCodeBase(), "images/stop.gif");
                                        Image startImg = parent.getImage(parent.getCodeBase(), "images/play.gif");

                                        ImageIcon stopIcon = new ImageIcon(stopImg);
                                        ImageIcon startIcon = new ImageIcon(startImg);

                                        // The stop and play icons are kept or dropped as a pair:
                                        // if either fails to load, both are passed as null.
                                        if(stopIcon.getImageLoadStatus() != MediaTracker.COMPLETE || startIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                                            stopIcon = null;
                                            startIcon = null;
                                        }
                                        System.err.println("Setting start control to true");
                                        mc[dataSetIndex].setStopStartControl(true, stopIcon, startIcon);
                                    }
                                } else if(videoChild.getName().equals("TraceControl")) {
                                    String s = videoChild.getContent();
                                    if(s != null && s.equals("true")) {
                                        System.err.println("Setting trace control to true");
                                        // The trace, active-trace and eraser icons are loaded for
                                        // the first item that asks and then reused by every later
                                        // one.
                                        if(!trace) {
                                            Image traceImg = parent.getImage(parent.getCodeBase(), "images/tracer.gif");
                                            Image traceActiveImg = parent.getImage(parent.getCodeBase(), "images/tracer_active.gif");
                                            Image eraseImg = parent.getImage(parent.getCodeBase(), "images/eraser.gif");

                                            traceIcon = new ImageIcon(traceImg);
                                            traceActiveIcon = new ImageIcon(traceActiveImg);
                                            eraseIcon = new ImageIcon(eraseImg);
                                        }
                                        // Trace always comes with an Erase control, which
                                        // actionPerformed turns into a reset of the image panel.
                                        mc[dataSetIndex].setTraceControl(true, traceIcon, traceActiveIcon);
                                        mc[dataSetIndex].setEraseControl(true, eraseIcon);
                                        trace = true;
                                    }
                                } else if(videoChild.getName().equals("TrackControl")) {
                                    String s = videoChild.getContent();
                                    // The Track button falls back to its text, as no track icons
                                    // are loaded.
                                    if("distance".equals(s)) {
                                        mc[dataSetIndex].setTrackControl(true, trackIcon, trackActiveIcon);
                                        trackDistance = true;
                                        showDistance = true;
                                    } else if("speed".equals(s)) {
                                        mc[dataSetIndex].setTrackControl(true, trackIcon, trackActiveIcon);
                                        trackSpeed = true;
                                        showSpeed = true;
                                    }
                                } else if(videoChild.getName().equals("Quiz")) {
                                    // Parse out quiz-related information
                                    Vector quizChildren = videoChild.getChildren();

                                    String quizQuestion = null;
                                    String quizButtonLabel = null;
                                    String quizFeedback = "";

                                    ArrayList choices = new ArrayList();
                                    // choiceIdx counts accepted choices, and answers holds the
                                    // zero-based indices of those marked Correct="yes". For
                                    // example, three choices with only the second marked give
                                    // answers [1].
                                    int choiceIdx = 0;

                                    ArrayList answers = new ArrayList();

                                    for(int quizIdx = 0; quizIdx < quizChildren.size(); ++quizIdx) {
                                        XMLElement quizChild = (XMLElement)quizChildren.elementAt(quizIdx);

                                        if(quizChild.getName().equals("ButtonLabel")) {
                                            // Question and ButtonLabel stay null when absent and
                                            // are passed to setQuizInfo as null.
                                            quizButtonLabel = quizChild.getContent();
                                        } else if(quizChild.getName().equals("Question")) {
                                            quizQuestion = quizChild.getContent();
                                        } else if(quizChild.getName().equals("Feedback")) {
                                            // A Feedback element without content keeps no
                                            // feedback, like a missing one.
                                            quizFeedback = quizChild.getContent();
                                            if(quizFeedback != null) {
                                                quizFeedback = quizFeedback.trim();
                                            } else {
                                                quizFeedback = "";
                                            }
                                        } else if(quizChild.getName().equals("Choice")) {

                                            // Choices past MultiContent.MAX_QUIZ_CHOICES are
                                            // logged and dropped, so they neither count nor become
                                            // answers.
                                            if(choiceIdx < MultiContent.MAX_QUIZ_CHOICES) {
                                                choices.add(quizChild.getFirstChildNamed("Text").getContent());

                                                String attStr = quizChild.getAttribute("Correct", "no");
                                                if(attStr != null && attStr.equals("yes")) {
                                                    answers.add(new Integer(choiceIdx));
                                                }

                                                choiceIdx++;
                                            } else {
                                                System.err.println("Quiz question choice limit of 6 exceeded");
                                            }
                                        }
                                    }

                                    mc[dataSetIndex].setQuizInfo(quizQuestion, choices, answers, quizButtonLabel, quizFeedback);
                                } else if(videoChild.getName().equals("Answer")) {
                                    // Parse out answer-related information
                                    Vector answerChildren = videoChild.getChildren();

                                    // Each answer child is tested against every name in turn, not
                                    // as an else-if chain, and the order of children sets the
                                    // order of any repeated calls.
                                    for(int answerIdx = 0; answerIdx < answerChildren.size(); ++answerIdx) {
                                        XMLElement answerChild = (XMLElement)answerChildren.elementAt(answerIdx);

                                        if(answerChild.getName().equals("Label")){
                                            mc[dataSetIndex].addAnswerButton(answerChild.getContent());
                                        }

                                        // Allows loading of initially disabled answer buttons
                                        if(answerChild.getName().equals("InitiallyDisabled")){
                                            // The presence of InitiallyDisabled is enough; its
                                            // content is not read.
                                            mc[dataSetIndex].disableAnswerButton();
                                        }

                                        // Following is to support single coloring of answer button
                                        if(answerChild.getName().equals("Color")){
                                            mc[dataSetIndex].setAnswerButtonColor(answerChild.getContent());
                                        }

                                        if(answerChild.getName().equals("LinkText")) {
                                            mc[dataSetIndex].setAnswerLinkText(answerChild.getContent());
                                        }

                                        if(answerChild.getName().equals("LinkUrl")) {
                                            try {
                                                // A bad LinkUrl is only logged, and the item keeps
                                                // no link URL.
                                                URL u = new URL(answerChild.getContent());
                                                mc[dataSetIndex].setAnswerLinkURL(u);
                                            } catch(MalformedURLException murle) {
                                                System.err.println("Unable to create URL from: " + answerChild.getContent());
                                            }
                                        }

                                        // Parse out audio, filename information
                                        if(answerChild.getName().equals("Audio")) {
                                            String s = answerChild.getContent();
                                            if(s != null) {
                                                AudioInputStream ais = null;
                                                try {
                                                    ais = AudioSystem.getAudioInputStream(new URL(parent.getCodeBase() + s));
                                                } catch(UnsupportedAudioFileException uafe) {
                                                    uafe.printStackTrace();
                                                    System.err.println("Error opening audio file: " + s);
                                                } catch(IOException ioe) {
                                                    ioe.printStackTrace();
                                                    System.err.println("Error opening audio file: " + s);
                                                }

                                                if(ais == null) {
                                                    // continue moves on to the next child of Answer, so
                                                    // an unreadable answer audio file leaves the item
                                                    // without an answer clip.
                                                    continue;
                                                }

                                                AudioFormat af = ais.getFormat();
                                                DataLine.Info dataLineInfo = new DataLine.Info(Clip.class, af);

                                                Clip c = null;
                                                try {
                                                    c = (Clip)AudioSystem.getLine(dataLineInfo);
                                                    c.open(ais);
                                                    c.addLineListener(this);
                                                } catch(LineUnavailableException lue) {
                                                    lue.printStackTrace();
                                                    System.err.println("Error opening audio file: " + s);
                                                } catch(IOException ioe) {
                                                    ioe.printStackTrace();
                                                    System.err.println("Error opening audio file: " + s);
                                                }

                                                mc[dataSetIndex].setAnswerAudioClip(c);
                                            }
                                        } else if(answerChild.getName().equals("FileName")) {
                                            // Answer images are resolved against path, like the
                                            // displayed images.
                                            answerFilename = answerChild.getContent();

                                            try {
                                                Image image = new ImageIcon(new URL(path + answerFilename)).getImage(); // synchronous read

                                                int iw = image.getWidth(this);
                                                int ih = image.getHeight(this);

                                                // images in a set must be the same size -- assumes rectangular
                                                if(((imageSetWidth > 0) && (iw != imageSetWidth)) || ((imageSetHeight > 0) && (ih != imageSetHeight))) {
                                                    System.err.println("iw: " + iw + ", ih: " + ih);
                                                    System.err.println("imageSetWidth: " + imageSetWidth + ", imageSetHeight: " + imageSetHeight);
                                                    System.err.println("RCO cannot initialize: source images differ in size");
                                                    JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot initialize: source images differ in size</font></html>");
                                                    errorLabel.setBounds(0, 0, parentWidth, parentHeight);
                                                    add(errorLabel);
                                                    timer.stop();
                                                    return;
                                                }

                                                // Stored apart from the displayed frames; the Answer
                                                // command shows it in the last frame slot.
                                                mc[dataSetIndex].addDisplayedAnswerImage(image);
                                            } catch(MalformedURLException murle) {
                                                murle.printStackTrace();
                                            }
                                        }
                                    }
                                } else if(videoChild.getName().equals("looping_initially_on")) {
                                    System.err.println("Setting looping flag to true");
                                    // The item will start its timer and its main clip as soon as
                                    // it is selected.
                                    mc[dataSetIndex].setLoopingOn();

                                    System.err.println("Setting looping on for dataset " + (dataSetIndex+1));
                                } else if(videoChild.getName().equals("animation_rate_control")) {
                                    System.err.println("Adding an animation rate slider");

                                    mc[dataSetIndex].setFrameRateControl(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Both control panels start empty; each selection fills them through the chosen item's
        // enable call.
        primaryControlPanel = new JPanel();
        primaryControlPanel.setLayout(new BoxLayout(primaryControlPanel, BoxLayout.X_AXIS));
        primaryControlPanel.setBackground(Color.white);
        primaryControlPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        secondaryControlPanel = new JPanel();
        secondaryControlPanel.setLayout(new FlowLayout());
        secondaryControlPanel.setBackground(Color.white);

        // Measured before any controls are added, so these preferred sizes come only from the
        // panels' borders and layout gaps.
        Dimension controlSize = primaryControlPanel.getPreferredSize();
        System.err.println("Control panel preferred size, height: " + (int)controlSize.getHeight() + ", width: " + (int)controlSize.getWidth());

        Dimension botControlSize = secondaryControlPanel.getPreferredSize();
        System.err.println("Bottom control panel preferred size, height: " + (int)botControlSize.getHeight() + ", width: " + (int)botControlSize.getWidth());

        // Only the top control panel is checked against the width; the lower panel uses a
        // FlowLayout that wraps its contents.
        if(controlSize.getWidth() > parentWidth) {
            int needed = (int)(controlSize.getWidth()) - parentWidth;
            System.err.println("RCO cannot initialize: applet width not great enough");
            System.err.println("  Additional width needed: " + needed);
            JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot initialize: applet width not great enough  Additional width needed: " + needed + "</font></html>");
            errorLabel.setBounds(0, 0, parentWidth, parentHeight);
            add(errorLabel);
            timer.stop();
            return;
        }

        // Both control panels must fit in the height left under the image panel. For example,
        // parentHeight 560 with imagePanelHeight 480 leaves 80 pixels; panels needing 90 fail with
        // 10 reported as needed.
        if((controlSize.getHeight() + botControlSize.getHeight()) > (parentHeight - imagePanelHeight)) {
            int needed = (int)(controlSize.getHeight() + botControlSize.getHeight()) - (parentHeight - imagePanelHeight);
            System.err.println("RCO cannot initialize: applet height not great enough");
            System.err.println("  Additional height needed: " + needed);
            JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot initialize: applet height not great enough  Additional height needed: " + needed + "</font></html>");
            errorLabel.setBounds(0, 0, parentWidth, parentHeight);
            add(errorLabel);
            timer.stop();
            return;
        }

        // An image set bigger than the panel is refused. A set size still at -1, as when no image
        // loaded, passes both this check and the width check.
        if(imageSetHeight > imagePanelHeight) {
            int diff = imageSetHeight - imagePanelHeight;
            System.err.println("RCO cannot initialize: images too big for display panel");
            System.err.println("  Height difference: " + diff);
            JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot ininitalize: images too big for display panel. Size exceeded by " + diff + " pixels in height.</font></html>");
            errorLabel.setBounds(0, 0, parentWidth, parentHeight);
            add(errorLabel);
            timer.stop();
            return;
        }

        if(imageSetWidth > imagePanelWidth) {
            int diff = imageSetWidth - imagePanelWidth;
            System.err.println("RCO cannot initialize: images too big for display panel");
            System.err.println("  Width difference: " + diff);
            JLabel errorLabel = new JLabel("<html><font size=+2 color=red>RCO cannot initialize: images too big for display panel. Size exceeded by " + diff + " pixels in width.</font></html>");
            errorLabel.setBounds(0, 0, parentWidth, parentHeight);
            add(errorLabel);
            timer.stop();
            return;
        }

        System.err.println("creating image panel, h: " + imagePanelHeight + ", w: " + imagePanelWidth);
        // Built from mc[0]'s frame count, so at least one Item is required here; valueChanged
        // resets the count for each item chosen. Resolution and units are the last values read
        // from any item.
        imagePanel = new JMDMFAnimatedImage(null, mc[0].getNumImages(), resolution, timeDelta, timeUnits, distanceUnits, showDistance);
        imagePanel.setPreferredSize(new Dimension(imagePanelWidth, imagePanelHeight));

        JList infoSelect = new JList(terms);
        infoSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        infoSelect.setBackground(Color.white);

        // An 8-pixel right border in the panel's own background colour leaves a gap between the
        // list and the info pane.
        infoSelect.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 8, this.getBackground()));

        infoSelect.addListSelectionListener(this);

        JScrollPane jsp = new JScrollPane(infoText);
        jsp.setBackground(Color.white);
        jsp.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        // Add all the contained panels
        videoPanel.add(imagePanel);
        videoPanel.add(primaryControlPanel);
        videoPanel.add(secondaryControlPanel);

        // Clean up the panel that will contain these contained panels
        videoPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(8, 4, 8, 4, Color.white), BorderFactory.createMatteBorder(4, 4, 4, 4, Color.lightGray)));

        JPanel leftPanel = new JPanel();
        leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(8, 4, 8, 4, Color.white), BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), title)));
        leftPanel.setLayout(new BorderLayout());
        // The left panel is a third of the image panel's width, so the default 640 gives 213
        // pixels.
        leftPanel.setPreferredSize(new Dimension(imagePanelWidth / 3, imagePanelHeight));

        leftPanel.add(infoSelect, BorderLayout.NORTH);
        leftPanel.add(jsp, BorderLayout.CENTER);

        add(leftPanel);
        add(videoPanel);

        if(loadOnStartup){
            // Setting the selection fires valueChanged at once, so item 0 is fully set up before
            // the constructor returns.
            infoSelect.setSelectedIndex(0);
        }
    }

    /**
     * The action command picks the branch, and each matched branch returns. Timer ticks and any
     * unmatched command reach the final step, which advances one frame. Every branch except Audio,
     * Trace, Erase and Track touches mc[mcIndex], so they expect an item to be selected.
     */
    public void actionPerformed(ActionEvent ae) {
        if("Audio".equals(ae.getActionCommand())) {
            // The button's selected state stands for "playing": a selected button stops the main
            // clip, and an unselected one plays it once with loop(0) from its current position.
            if(((JButton)ae.getSource()).isSelected()){

                ((JButton)ae.getSource()).setSelected(false);

                Clip ac = mc[mcIndex].getAudioClipMain();
                if(ac != null){
                    ac.stop();
                }
            } else {

                ((JButton)ae.getSource()).setSelected(true);

                Clip ac = mc[mcIndex].getAudioClipMain();
                if(ac != null) {
                    ac.loop(0);
                }
            }
            return;
        }

        if(trace) {
            if("Trace".equals(ae.getActionCommand())) {
                // Tracing turns on drawing in the panel, tells the item, and unlocks the answer
                // button.
                imagePanel.enableDrawing();
                mc[mcIndex].enableTracing();
                mc[mcIndex].enableAnswerButton();
                return;
            }

            // Erase is checked in both the trace and track blocks and does the same in each: it
            // clears the image panel.
            if("Erase".equals(ae.getActionCommand())) {
                imagePanel.reset();
                return;
            }
        }

        if(trackDistance || trackSpeed) {
            if("Track".equals(ae.getActionCommand())) {
                mc[mcIndex].enableTracking();
                imagePanel.enableTracking();

                mc[mcIndex].enableAnswerButton();
                return;
            }

            if("Erase".equals(ae.getActionCommand())) {
                imagePanel.reset();
                return;
            }
        }

        // hasAnswerImage is tested first, so without an answer image an "Answer" command goes on
        // down the chain. The answer image is shown in the last frame slot with the animation
        // stopped.
        if(mc[mcIndex].hasAnswerImage() && "Answer".equals(ae.getActionCommand())) {
            timer.stop();
            imagePanel.setImage(mc[mcIndex].getDisplayedAnswerImage(), numImages - 1);
            Clip aac = mc[mcIndex].getAudioClipAnswer();
            if(aac != null) {
                aac.start();
            }

            if(mc[mcIndex].hasAnswerLink()) {
                mc[mcIndex].enableAnswerLink();
            }
            return;
        }

        if("Link".equals(ae.getActionCommand())) {
            // Show URL, then destroy the applet
            timer.stop();
            // Both clips are silenced before the browser is sent to the answer link and the applet
            // is destroyed.
            Clip ac = mc[mcIndex].getAudioClipMain();
            if(ac != null) {
                ac.stop();
            }

            Clip aac = mc[mcIndex].getAudioClipAnswer();
            if(aac != null) {
                aac.stop();
            }

            parentRef.getAppletContext().showDocument(mc[mcIndex].getAnswerLinkURL());
            parentRef.destroy();
            return;
        }

        if("Quiz".equals(ae.getActionCommand())) {
            if(jif != null) {
                // The previous quiz frame is removed from the panel so that only one is ever
                // shown.
                imagePanel.remove(jif);
            }

            jif = null;

            jif = mc[mcIndex].createQuizFrame();
            if(jif != null) {
                jif.setClosable(true);
                jif.setMaximizable(false);
                jif.setResizable(false);
                jif.setBackground(Color.white);
                jif.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                jif.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                imagePanel.add(jif);
                jif.setVisible(true);
            }

            // Opening the quiz also unlocks the answer button when the item has an answer image.
            if(mc[mcIndex].hasAnswerImage()) {
                mc[mcIndex].enableAnswerButton();
            }
            return;
        }

        if("Stop/Start".equals(ae.getActionCommand())) {
            if(((JButton)ae.getSource()).isSelected()){
                // the button is selected
                ((JButton)ae.getSource()).setSelected(false);
                timer.stop();
                // only call stopping audio here if there is not
                // a tagged audio button
                if(!mc[mcIndex].hasAudioControl()){
                    Clip ac = mc[mcIndex].getAudioClipMain();
                    if(ac != null) {
                        ac.stop();
                    }
                }
            } else {
                // the button is not selected
                ((JButton)ae.getSource()).setSelected(true);
                timer.start();

                // only call looping audio here if there is not
                // a tagged audio button
                if(!mc[mcIndex].hasAudioControl()){
                    Clip ac = mc[mcIndex].getAudioClipMain();
                    if(ac != null) {
                        ac.loop(0);
                    }
                }
            }
            return;
        }

        // Prev / Next Image Controls
        if("Prev".equals(ae.getActionCommand())) {
            timer.stop();
            curImageIndex--;
            // Steps back with wrap-around: at frame 0 of 5 frames it goes to frame 4.
            if(curImageIndex < 0) {
                curImageIndex = numImages - 1;
            }
            imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);
            mc[mcIndex].updateImageNumberLabel(curImageIndex);
            return;
        }

        if("Next".equals(ae.getActionCommand())) {
            timer.stop();
            curImageIndex++;
            // Steps forward with wrap-around: at frame 4 of 5 frames it goes back to 0.
            if(curImageIndex == numImages) {
                curImageIndex = 0;
            }
            imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);
            mc[mcIndex].updateImageNumberLabel(curImageIndex);
            return;
        }

        if("First".equals(ae.getActionCommand())){
            timer.stop();
            curImageIndex = 0;

            imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);
            mc[mcIndex].updateImageNumberLabel(curImageIndex);
            return;
        }
        if("Last".equals(ae.getActionCommand())){
            timer.stop();
            curImageIndex = (numImages - 1);

            imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);
            mc[mcIndex].updateImageNumberLabel(curImageIndex);

            return;
        }

        // Timer tick: the index wraps as in Next, so with 3 frames it cycles 0, 1, 2, 0. A missing
        // frame is not drawn, but the index still moves on.
        curImageIndex++;
        if(curImageIndex == numImages) {
            curImageIndex = 0;
        }

        if(mc[mcIndex].getDisplayedImage(curImageIndex) != null) {
            imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);
            mc[mcIndex].updateImageNumberLabel(curImageIndex);
        }
    }

    public void stateChanged(ChangeEvent ce) {
        JSlider slider = (JSlider)ce.getSource();
        int value = slider.getValue();

        // The slider value is read as frames per second: 5 gives 200 ms and 10 gives 100 ms. The
        // slider must not reach 0, since 1000 / 0 throws ArithmeticException.
        timer.setDelay(1000 / value);
    }

    // Provide a central point for stopping any audio clips, timers, etc so in
    // cases of hard disposal the applet's framerate issues, audio throttling
    // will be reset
    public void cleanup() {
        // Stops and closes the clips of every item that was built before any early return of the
        // constructor.
        for(int i = 0; mc != null && i < mc.length && mc[i] != null; ++i) {
            // Closing frees the audio lines, so the clips cannot be played again after cleanup
            // unless they are reopened.
            Clip c = mc[i].getAudioClipMain();
            if(c != null) {
                c.stop();
                c.close();
            }

            Clip a = mc[i].getAudioClipAnswer();
            if(a != null) {
                a.stop();
                a.close();
            }
        }

        if(jif != null) {
            jif.dispose();
        }

        if(imagePanel != null) {
            // Removes everything added to the image panel, including any quiz frame still
            // attached.
            imagePanel.removeAll();
        }
    }

    public void setInstanceName(String name) {
        instanceName = name;
    }

    public void update(LineEvent le) {
        // STOP arrives both at the natural end of playback and after stop(). Only the chosen item's
        // clips count, as a clip of the item just left may report after the choice has changed.
        if(le.getType().equals(LineEvent.Type.STOP) && (le.getLine() == mc[mcIndex].getAudioClipMain() || le.getLine() == mc[mcIndex].getAudioClipAnswer())) {
            // The quiz button unlocks when either clip of the current item stops, so listening to
            // the audio gates the quiz.
            if(mc[mcIndex].hasQuizButton()) {
                System.err.println("Enabling quiz button...");
                mc[mcIndex].enableQuizButton();
            }

            Clip ac = mc[mcIndex].getAudioClipMain();
            if(ac != null) {
                ac.stop();
                // Rewinding makes the next loop(0) play from the start, and clearing the audio
                // button's selection keeps its play/stop toggle in step.
                ac.setFramePosition(0);

                JButton jb = mc[mcIndex].getAudioButton();
                if(jb != null) {
                    jb.setSelected(false);
                }
            }
        }
    }

    public void valueChanged(ListSelectionEvent lse) {
        JList jl = (JList)lse.getSource();

        int newIndex = jl.getSelectedIndex();

        // nothing selected (e.g. after clearSelection)
        if(newIndex < 0) {
            return;
        }

        // Any earlier row or the one right after the current item is allowed: with mcIndex 1, rows
        // 0 to 2 are accepted and row 3 is refused. Setting the old row back fires this method
        // again with that row, which passes the check and sets the same item up afresh.
        if(sequentialAccess && (newIndex > (mcIndex + 1))) {
            System.err.println("Out of order selection attempted...");

            if(mcIndex >= 0) {
                jl.setSelectedIndex(mcIndex);
            } else {
                // Before any item is chosen, only row 0 is allowed, and a refused pick just clears
                // the list; the resulting -1 selection returns at the first check.
                jl.clearSelection();
            }

            return;
        }

        // The animation and the clips of the item being left are stopped and rewound, so that item
        // starts from its beginning when chosen again.
        timer.stop();

        if(mcIndex >= 0) {
            // stop and rewind main audio clip
            Clip mac = mc[mcIndex].getAudioClipMain();
            if(mac != null) {
                mac.stop();
                mac.setFramePosition(0);
            }

            // stop and rewind answer audio clip
            Clip aac = mc[mcIndex].getAudioClipAnswer();
            if(aac != null) {
                aac.stop();
                aac.setFramePosition(0);
            }
        }

        if(jif != null) {
            // The quiz frame is disposed but the reference is kept; the next Quiz press removes it
            // from the panel.
            jif.dispose();
        }

        mcIndex = newIndex;
        numImages = mc[mcIndex].getNumImages();

        // The panel is cleared before the new frame count is set, so drawings, tracks and hot
        // spots of the old item do not carry over.
        imagePanel.reset();
        imagePanel.setNumImages(numImages);

        if(mc[mcIndex].hasHotSpots()) {
            ArrayList al = mc[mcIndex].getHotSpots();
            if(al != null) {
                for(int i = 0; i < al.size(); ++i) {
                    HotSpot hs = (HotSpot)al.get(i);
                    //add as rectangle
                    imagePanel.addHotSpot(new Rectangle(hs.getX(), hs.getY(), hs.getW(), hs.getH()), hs.getText());
                }
            }
        }

        curImageIndex = 0;

        // Units and scale are pushed only for items with a Track control; other items leave the
        // panel with whatever values it already had.
        if(mc[mcIndex].hasTrackControl()) {
            imagePanel.setTimeUnits(mc[mcIndex].getTimeUnits());
            imagePanel.setTimeDelta(mc[mcIndex].getTimeDelta());

            imagePanel.setDistanceUnits(mc[mcIndex].getDistanceUnits());
            imagePanel.setResolution(mc[mcIndex].getResolution());
        }

        imagePanel.setImage(mc[mcIndex].getDisplayedImage(curImageIndex), curImageIndex);

        // Drawing and tracking stay off until the Trace or Track button is pressed for this item.
        imagePanel.disableTracking();
        imagePanel.disableDrawing();

        //reset controls
        mc[mcIndex].disable(primaryControlPanel, secondaryControlPanel);

        mc[mcIndex].enable(primaryControlPanel, secondaryControlPanel, this);

        // Copies one time per frame, indexed like the frames, into the panel.
        for(int i = 0; i < numImages; ++i) {
            imagePanel.setImageTime(i, mc[mcIndex].getImageTime(i));
        }

        infoText.setText(mc[mcIndex].getText());
        infoText.setCaretPosition(0);
        infoText.setBackground(new Color(255, 247, 229)); // super-subtle yellow

        // Revalidation lays out the newly swapped controls in both panels.
        primaryControlPanel.revalidate();
        secondaryControlPanel.revalidate();

        // Items marked looping start animating and play their main clip once as soon as they are
        // shown.
        if(mc[mcIndex].loopingOn()){
            timer.start();

            Clip mac = mc[mcIndex].getAudioClipMain();
            if(mac != null) {
                mac.start();
            }
        }
        enableEvaluation(instanceName);
    }
}
