package rco.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.net.URL;
import java.util.ArrayList;

import javax.sound.sampled.Clip;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Holds the content and control settings for one instructional module section and builds its Swing
 * controls into panels the caller supplies. Setters are meant to run before enable, which reads
 * the flags and icons when it builds the controls.
 */
public class MultiContent 
{
	/**
	 * Each command string is the action command sent to the event receiver. For Audio, Stop/Start,
	 * Trace, Track and Erase it is also the button text when no icon is given.
	 */
	public static final String COMMAND_AUDIO = "Audio";	
	public static final String COMMAND_FIRST = "First";
	public static final String COMMAND_LAST = "Last";
	public static final String COMMAND_NEXT = "Next";
	public static final String COMMAND_PREV = "Prev";
	public static final String COMMAND_STOPSTART = "Stop/Start";	
	public static final String COMMAND_ERASE = "Erase";
	public static final String COMMAND_TRACE = "Trace";
	public static final String COMMAND_TRACK = "Track";
	public static final String COMMAND_ANSWER = "Answer";
	public static final String COMMAND_LINK = "Link";
	public static final String COMMAND_QUIZ = "Quiz";	


	// the maximum number of quiz-questions choices to offer
	// the user when we display their audio-quiz question
	public static final int MAX_QUIZ_CHOICES = 6;

	String text; // the main text of this module section
	boolean firstControl;
	boolean lastControl;
	boolean stopStartControl;
	boolean prevControl;
	boolean nextControl;
	boolean eraseControl;
	boolean traceControl;
	boolean trackControl;
	boolean audioControl;
	JLabel audioLabel; // optional
	boolean frameRateControl;
	boolean imageNumberLabel; // flag indicating whether to show 'N of M'
	ImageIcon audioIcon; // icon for audio button
	ImageIcon audioActiveIcon; // icon for audio button when in active/pressed state 
	ImageIcon firstIcon; // icon for 'first image' button
	ImageIcon lastIcon; // icon for 'last image' button
	ImageIcon stopIcon; // icon for 'stop animation' button
	ImageIcon startIcon; // icon for 'start animation' button
	ImageIcon prevIcon; // icon for 'previous image' button
	ImageIcon nextIcon; // icon for 'next image' button
	ImageIcon traceIcon; // icon for 'trace' button
	ImageIcon traceActiveIcon; // icon for 'trace' button active state
	ImageIcon trackIcon; // icon for 'track' button
	ImageIcon trackActiveIcon; // icon for 'track' button active state
	ImageIcon eraseIcon; // icon for 'erase' button
	ArrayList displayedImages; // a set of images to be displayed/animated
	ArrayList imageTimes; // times for those images (optional)
	ArrayList hotSpots; // image 'hot-spots' (optional)
	Image ansOriginal, ansEnhanced; // RCO answer image, plain and enhanced
	JButton ansButton; // RCO answer button
	JButton linkButton; // RCO answer link (optional)
	String ansLinkText; // text for linkButton (optional)
	URL ansLinkURL; // location for linkButton (optional)
	JButton audioButton; // an RCO button start an audio clip
	JButton quizButton; // the button to launch the quiz popup
	
	// the following are quiz-oriented instance variables; they
	// are initialized before any control panel come through or
	// user input is processed, and are used by, e.g., the quiz
	// frame launcher
	String quizQuestion; // the quiz question text to be presented
	String quizButtonLabel;
	String quizFeedback;
	
	String[] quizAnswers; // the multiple choices for the question 	
	int[] correctAnswerIndeces; // the index of the correct answer(s)

	JButton stopStart; // stop/start button object reference
	JButton trace; // trace button object reference
	JButton track; // track button object reference
	JLabel inl; // image number label
	ArrayList enhancementNames;
	ArrayList enhancements; // image enhancement look-up tables
	int imageSetWidth, imageSetHeight; // all images in set are the same size
	String distanceUnits; // names for distance units (e.g. 'mm' or 'light years' or ...)
	String timeUnits; // names for time units (e.g. 's' or 'minutes' or ...)
	float resolution; // resolution factor for displayed images (# units per displayed pixel)
	float timeDelta; // units of time between images
	
	// audio clip for main display image set, and for the
	// answer to this instructional module section 
	Clip mainAudioClip, answerAudioClip;	
	
	// flag that indicates whether looping should be on from start
	// false by default
	boolean loopingInitiallyOn;
	
	// the RCO/'user interface' name of the object to which this
	// MultiContent is attached; we use this to set the name of each
	// component of the interface, thereby allowing us to 
	// send 'GUI input' test-messages to the RCO-scoped interface
	String parentRCOName;

	public MultiContent ()
	{
		// set reasonable defaults
		text = "";
		firstControl = false;
		lastControl = false;
		stopStartControl = false;
		prevControl = false;			
		nextControl = false;
		eraseControl = false;
		traceControl = false;
		trackControl = false;
		audioControl = false;
		frameRateControl = false;
		imageNumberLabel = false;
		audioIcon = null;
		audioActiveIcon = null;
		firstIcon = null;
		lastIcon = null;	
		stopIcon = null;
		startIcon = null;
		prevIcon = null;
		nextIcon = null;
		traceIcon = null;
		traceActiveIcon = null;
		trackIcon = null;
		trackActiveIcon = null;
		eraseIcon = null;
		displayedImages = null;
		imageTimes = null;
		hotSpots = null;
		ansOriginal = null; // RCO answer image
		ansEnhanced = null;
		ansButton = null;
		linkButton = null;
		ansLinkText = null; // no link button by default
		ansLinkURL = null;
		audioButton = null;
		quizButton = null;
		quizQuestion = null;
		quizButtonLabel = null;
		quizFeedback = null;
		quizAnswers = null;
		correctAnswerIndeces = null;

		// control panel components
		stopStart = trace = track = null;
		inl = null;
		enhancementNames = null;
		enhancements = null;
		// -1 marks a width or height that has not been set.
		imageSetWidth = -1;
		imageSetHeight = -1;
		distanceUnits = "unknown";
		timeUnits = "unknown";
		resolution = 1f;
		timeDelta = 0f;
		mainAudioClip = null;
		answerAudioClip = null;
		loopingInitiallyOn = false;
		audioLabel = null;
		parentRCOName = "Unknown";
	}
	
	public void addAnswerButton (String label)
	{
		ansButton = new JButton (label);
	}
	
	public void addDisplayedAnswerImage (Image bi)
	{
		ansEnhanced = bi;
	}
	
	public void addDisplayedImage (Image bi)
	{
		if (displayedImages == null)
			displayedImages = new ArrayList ();
		
		displayedImages.add (bi);
	}
	
	public void addEnhancement (String name, LookupOp lo)
	{
		// Names and lookup tables live in parallel lists created together, so index i in one
		// matches index i in the other. hasEnhancements checks only the names list.
		if (enhancementNames == null)
		{
			enhancementNames = new ArrayList ();
			enhancements = new ArrayList ();
		}
		enhancementNames.add (name);
		enhancements.add (lo);
	}
	
	public void addHotSpot (HotSpot hs)
	{
		if (hotSpots == null)
			hotSpots = new ArrayList ();
		hotSpots.add (hs);
	}
	
	public void addImageTime (Long t)
	{
		if (imageTimes == null)
			imageTimes = new ArrayList ();
		imageTimes.add (t);
	}
	
	public void addOriginalAnswerImage (Image bi)
	{
		ansOriginal = bi;
	}
	
	// altenatively, we can take the attributes of the
	// quiz frame into this or a quiz-container-class
	public JInternalQuizFrame createQuizFrame () 
	{
		JInternalQuizFrame quizFrame = null;
		
		// Null is returned unless setQuizInfo has accepted quiz data, because only it sets the
		// label that hasQuizButton tests.
		if (hasQuizButton())
		{
			// create a quiz frame with our set-up info
			quizFrame = new JInternalQuizFrame (quizQuestion,
					quizAnswers, correctAnswerIndeces, quizFeedback);	
		}

		return quizFrame;
	}
	
	public void disable (JPanel primaryControlPanel, 
			JPanel secondaryControlPanel)
	{
		if (primaryControlPanel != null)
		{
			System.err.println ("Removing all components from primary control panel");
			// Only the panels are emptied; the button fields are left as they are until the next
			// enable replaces them.
			primaryControlPanel.removeAll ();
		}
		if (secondaryControlPanel != null)
		{
			System.err.println ("Removing all components from secondary control panel");
			secondaryControlPanel.removeAll ();			
		}		
	}

	// @param primaryControlPanel the panel to which primary components are added
	// @param secondaryControlPanel the panel to which secondary (viewing-aid) components are added
	// @param eventReceiver the object to receive associated events from components
	public void enable (JPanel primaryControlPanel, 
			JPanel secondaryControlPanel, ActionListener eventReceiver)
	{
		// primaryControlPanel must be non-null, unlike in disable. secondaryControlPanel must be
		// non-null when enhancements or a frame-rate control are configured. Controls appear in
		// the order they are added: audio, navigation, trace, track, erase, quiz, answer, link.
		if (hasAudioControl())
		{
			System.err.println ("Adding audio button to primary control panel");			
			// A fresh button is built on every enable call, using the icons current at that time.
			audioButton = null;
			if (audioIcon != null)
			{
				audioButton = new JButton (audioIcon);
				audioButton.setAlignmentX (Component.CENTER_ALIGNMENT);
				audioButton.setMaximumSize (new Dimension (audioIcon.getIconWidth(), audioIcon.getIconHeight()));
				audioButton.setPreferredSize (new Dimension (audioIcon.getIconWidth(), audioIcon.getIconHeight()));
				if (audioActiveIcon != null)
				{
					audioButton.setPressedIcon (audioActiveIcon);
					audioButton.setSelectedIcon (audioActiveIcon);
				}
			}
			else
			{
				audioButton = new JButton (COMMAND_AUDIO);
			}
			audioButton.setToolTipText ("Play audio track");
			audioButton.addActionListener (eventReceiver);				
			audioButton.setActionCommand (COMMAND_AUDIO);
			// Names built from parentRCOName let GUI test messages address each button. They
			// differ between RCOs only if setParentRCOName was called before enable.
			audioButton.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Audio button"));
			primaryControlPanel.add (audioButton);
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));
			
			// only used with audio, for now
			if (audioLabel != null)
			{
				primaryControlPanel.add (audioLabel);
				// A wider 16-pixel gap separates the audio label from the controls after it.
				primaryControlPanel.add (Box.createRigidArea (new Dimension (16, 0)));				
			}
		}
		
		{
			if (hasFirstControl ())
			{
				System.err.println ("Adding first button to primary control panel");							
				JButton first = null;
				if (firstIcon != null)
				{
					first = new JButton (firstIcon);
					first.setAlignmentX (Component.CENTER_ALIGNMENT);
					first.setMaximumSize (new Dimension (firstIcon.getIconWidth(), firstIcon.getIconHeight()));
					first.setPreferredSize (new Dimension (firstIcon.getIconWidth(), firstIcon.getIconHeight()));					
				}
				else
				{
					first = new JButton ("<<");
				}
				first.setToolTipText ("Jump to first image in loop");
				first.addActionListener (eventReceiver);				
				first.setActionCommand (COMMAND_FIRST);
				first.setName (SoseUtil.setREOComponentName (
						parentRCOName, "First button"));
				primaryControlPanel.add (first);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));			
			}

			if (hasPrevControl ())
			{
				System.err.println ("Adding prev button to primary control panel");					
				JButton prev = null;
				if (prevIcon != null)
				{
					prev = new JButton (prevIcon);
					prev.setAlignmentX (Component.CENTER_ALIGNMENT);
					prev.setMaximumSize (new Dimension (prevIcon.getIconWidth(), prevIcon.getIconHeight()));
					prev.setPreferredSize (new Dimension (prevIcon.getIconWidth(), prevIcon.getIconHeight()));
				}
				else
				{
					prev = new JButton ("<");
				}
				prev.setToolTipText ("Go to previous image in loop");
				prev.addActionListener (eventReceiver);				
				prev.setActionCommand (COMMAND_PREV);
				prev.setName (SoseUtil.setREOComponentName (
						parentRCOName, "Previous button"));
				primaryControlPanel.add (prev);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));				
			}

			if (hasStopStartControl ())
			{
				System.err.println ("Adding stop/start button to primary control panel");				
				stopStart = null;
				if (stopIcon != null && startIcon != null)
				{
					// The button starts with the start icon and shows the stop icon when pressed
					// or selected. Its size comes from the stop icon, so both icons should share
					// one size. If either icon is missing, a text button is used instead.
					stopStart = new JButton (startIcon);
					stopStart.setAlignmentX (Component.CENTER_ALIGNMENT);
					stopStart.setMaximumSize (new Dimension (stopIcon.getIconWidth(), stopIcon.getIconHeight()));
					stopStart.setPreferredSize (new Dimension (stopIcon.getIconWidth(), stopIcon.getIconHeight()));
					stopStart.setPressedIcon (stopIcon);
					stopStart.setSelectedIcon (stopIcon);
					stopStart.setRolloverSelectedIcon (stopIcon);
				}
				else
				{
					stopStart = new JButton (COMMAND_STOPSTART);
				}
				stopStart.setToolTipText ("Start or Stop image animation");
				stopStart.addActionListener (eventReceiver);				
				stopStart.setActionCommand (COMMAND_STOPSTART);
				stopStart.setName (SoseUtil.setREOComponentName (
						parentRCOName, "Stop/Start button"));	
			
				// the loopingOn() method tells us what the initial state of looping should be
				if (loopingOn ())
					stopStart.setSelected (true);
			
				primaryControlPanel.add (stopStart);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));				
			}
			if (hasNextControl ())
			{			
				System.err.println ("Adding next button to primary control panel");					
				JButton next = null;
				if (nextIcon != null)
				{
					next = new JButton (nextIcon);
					next.setAlignmentX (Component.CENTER_ALIGNMENT);
					next.setMaximumSize (new Dimension (nextIcon.getIconWidth(), nextIcon.getIconHeight()));
					next.setPreferredSize (new Dimension (nextIcon.getIconWidth(), nextIcon.getIconHeight()));
				}
				else
				{
					next = new JButton (">");
				}
				next.setToolTipText ("Jump to next image in loop");
				next.addActionListener (eventReceiver);				
				next.setActionCommand (COMMAND_NEXT);
				next.setName (SoseUtil.setREOComponentName (
						parentRCOName, "Next button"));
				primaryControlPanel.add (next);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));				
			}
			if (hasLastControl ())
			{
				System.err.println ("Adding last button to primary control panel");				
				JButton last = null;
				if (lastIcon != null)
				{
					last = new JButton (lastIcon);
					last.setAlignmentX (Component.CENTER_ALIGNMENT);
					last.setMaximumSize (new Dimension (lastIcon.getIconWidth(), lastIcon.getIconHeight()));
					last.setPreferredSize (new Dimension (lastIcon.getIconWidth(), lastIcon.getIconHeight()));					
				}
				else
				{
					last = new JButton (">>");
				}
				last.setToolTipText ("Jump to last image in loop");
				last.addActionListener (eventReceiver);				
				last.setActionCommand (COMMAND_LAST);
				last.setName (SoseUtil.setREOComponentName (
						parentRCOName, "Last button"));
				primaryControlPanel.add (last);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));				
			}
			if (imageNumberLabel)
			{			
				// M is the image count at the time enable runs. Images added later show up only
				// after updateImageNumberLabel.
				inl = new JLabel ("1 of " + getNumImages ());
				primaryControlPanel.add (inl);
				primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));				
			}						
		}

		// This extra strut doubles the gap to 8 pixels between the navigation group and the trace
		// and track buttons.
		primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));	

		if (hasTraceControl ())
		{
			System.err.println ("Adding trace button to primary control panel");
			if (traceIcon != null)
			{
				trace = new JButton (traceIcon);
				trace.setAlignmentX (Component.CENTER_ALIGNMENT);
				trace.setMaximumSize (new Dimension (traceIcon.getIconWidth(), traceIcon.getIconHeight()));
				trace.setPreferredSize (new Dimension (traceIcon.getIconWidth(), traceIcon.getIconHeight()));
				if (traceActiveIcon != null)
				{
					trace.setPressedIcon (traceActiveIcon);
					trace.setSelectedIcon (traceActiveIcon);
				}
			}
			else
			{
				trace = new JButton (COMMAND_TRACE);
			}
			trace.setToolTipText ("Enable tracing on image by mouse click-and-drag");
			trace.addActionListener (eventReceiver);				
			trace.setActionCommand (COMMAND_TRACE);
			trace.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Trace button"));
			primaryControlPanel.add (trace);
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));							
		}
		if (hasTrackControl ())
		{
			System.err.println ("Adding track button to primary control panel");						
			if (trackIcon != null)
			{
				track = new JButton (trackIcon);
				track.setAlignmentX (Component.CENTER_ALIGNMENT);
				track.setMaximumSize (new Dimension (trackIcon.getIconWidth(), trackIcon.getIconHeight()));
				track.setPreferredSize (new Dimension (trackIcon.getIconWidth(), trackIcon.getIconHeight()));
				if (trackActiveIcon != null)
				{
					track.setPressedIcon (trackActiveIcon);
					track.setSelectedIcon (trackActiveIcon);
				}
			}
			else
			{
				track = new JButton (COMMAND_TRACK);
			}
			track.setToolTipText ("Enable tracking on image by mouse click");
			track.addActionListener (eventReceiver);				
			track.setActionCommand (COMMAND_TRACK);	
			track.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Track button"));
			primaryControlPanel.add (track);
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));							
		}
		// Added whenever trace or track is offered, independent of eraseControl.
		if (hasTraceControl () || hasTrackControl ())
		{
			System.err.println ("Adding erase button to primary control panel");							
			JButton erase = null;
			if (eraseIcon != null)
			{
				erase = new JButton (eraseIcon);
				erase.setAlignmentX (Component.CENTER_ALIGNMENT);
				erase.setMaximumSize (new Dimension (eraseIcon.getIconWidth(), eraseIcon.getIconHeight()));
				erase.setPreferredSize (new Dimension (eraseIcon.getIconWidth(), eraseIcon.getIconHeight()));					
			}
			else
			{
				erase = new JButton (COMMAND_ERASE);
			}
			erase.setToolTipText ("Erase all tracing on image panel");
			erase.addActionListener (eventReceiver);				
			erase.setActionCommand (COMMAND_ERASE);
			erase.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Erase button"));
			primaryControlPanel.add (erase);
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));							
		}

		// the quiz button starts out hidden; it is shown right away
		// below only when there is no audio control
		if (hasQuizButton ())
		{
			System.err.println ("Adding post-audio quiz button to primary control panel");							
			// When audio control is on, this button stays hidden until a caller invokes
			// enableQuizButton.
			quizButton = new JButton (quizButtonLabel);
			quizButton.setActionCommand (COMMAND_QUIZ);
			quizButton.addActionListener (eventReceiver);
			primaryControlPanel.add (quizButton);
			primaryControlPanel.add (Box.createRigidArea (
					new Dimension (4, 0)));	

			// hidden by default
			quizButton.setVisible (false);
			
			// set properties appropriate for the GUI test tool
			quizButton.setName (SoseUtil.setREOComponentName
					(parentRCOName, "Quiz button"));			
		}
		// ansButton comes from addAnswerButton and is not recreated here, unlike the other
		// buttons, so the receiver is taken off before it is added again. When a quiz exists it
		// stays hidden until enableAnswerButton.
		if (ansButton != null)
		{
			ansButton.setToolTipText ("Show or explain answer");
			ansButton.setActionCommand (COMMAND_ANSWER);
			ansButton.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Answer button"));
			ansButton.removeActionListener (eventReceiver);
			ansButton.addActionListener (eventReceiver);
			primaryControlPanel.add (ansButton);
			if (hasQuizButton ())
				ansButton.setVisible (false); // don't show until quiz completed
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));		
		}
		
		if (hasAnswerLink ())
		{
			System.err.println ("Adding post-answer link to primary control panel");								
			// The URL is not attached to the button; the receiver of COMMAND_LINK reads it through
			// getAnswerLinkURL. The button stays hidden until enableAnswerLink.
			linkButton = new JButton (ansLinkText);
			linkButton.setBackground (Color.white); // super-clean look
			linkButton.setForeground (Color.blue);
			linkButton.setBorderPainted (false);
			linkButton.setActionCommand (COMMAND_LINK);
			linkButton.setName (SoseUtil.setREOComponentName (
					parentRCOName, "Link button"));
			linkButton.addActionListener (eventReceiver);
			primaryControlPanel.add (linkButton);
			primaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));		
			linkButton.setVisible (false);
		}
		
		// enable a hidden quiz button, if we have no audio, i.e. if 
		// no audio control was activated AND we have a quiz button
		if (!hasAudioControl() && hasQuizButton ())
		{
			System.err.println ("Enabling quiz button...");
			enableQuizButton ();	
		}
		
		if (hasEnhancements ())
		{
			// Item 0 is the unenhanced view, so combo index k selects enhancements entry k-1. For
			// example, the third item (index 2) maps to the second LookupOp. No action command is
			// set, so the receiver sees the JComboBox default, "comboBoxChanged".
			JComboBox enhSelect = new JComboBox ();
			enhSelect.addItem ("Original Image(s)");
			for (int i=0; i < enhancementNames.size(); i++)
				enhSelect.addItem (enhancementNames.get (i));
			
			// set background to white to give a stark look to this control
			enhSelect.setBackground (Color.white);
			enhSelect.setBorder (BorderFactory.createMatteBorder 
					(4, 4, 4, 4, secondaryControlPanel.getBackground ()));
			enhSelect.addActionListener (eventReceiver);			
			secondaryControlPanel.add (enhSelect);
			secondaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));
		}
		if (hasFrameRateControl ())
		{
			// create a panel to put into the secondary control panel, that will
			// effectively contain the slider w/ label on top
			JPanel sliderPanel = new JPanel ();
			JLabel sliderLabel = new JLabel ("Frames Per Second", JLabel.CENTER);
			sliderLabel.setAlignmentX (Component.CENTER_ALIGNMENT);
			
			// the event receiver must also implement ChangeListener
		    final int FPS_MIN=1;
		    final int FPS_MAX=8;
		    final int FPS_INIT=2;  //initial frames per second									      
			// The slider runs from 1 to 8 frames per second, starts at 2 and snaps to whole-number
			// ticks, so the receiver only sees integer rates in that range.
			JSlider slider = new JSlider (JSlider.HORIZONTAL,
					FPS_MIN, FPS_MAX, FPS_INIT);
			slider.setBackground (Color.white);
			// The cast throws ClassCastException when eventReceiver is only an ActionListener, so
			// a frame-rate control needs a receiver that implements both interfaces.
			slider.addChangeListener ((ChangeListener)eventReceiver);

			// set the actual panel that we're inserting into the secondary
			// control layout
			sliderPanel = new JPanel ();
			sliderPanel.setBackground (Color.white);
			sliderPanel.setLayout (new BorderLayout ());
			sliderPanel.add (sliderLabel, BorderLayout.NORTH);			
			
			slider.setMajorTickSpacing (1);
			slider.setPaintTicks (true);
			slider.setPaintLabels (true);
			slider.setSnapToTicks (true);

			sliderPanel.add (slider, BorderLayout.SOUTH);
			secondaryControlPanel.add (sliderPanel);
			secondaryControlPanel.add (Box.createRigidArea (new Dimension (4, 0)));
		}
	}

    /**
     * A convenience method enabling the caller to cause the answer button
     * to be grayed and disabled.
     */
    public void disableAnswerButton ()
    {
		if (ansButton != null)
		{
			// The button stays visible but greyed out. enableAnswerButton reverses this and also
			// unhides it.
			ansButton.setEnabled (false);
			ansButton.repaint ();
			System.err.println ("Answer button being disabled...");
		}
    }
    
    /**
     * A convenience method enabling the caller to cause the answer link
     * button to be enabled and set visible.
     */
    public void enableAnswerLink ()
    {
		if (linkButton != null)
		{
			linkButton.setVisible (true);
			linkButton.repaint ();
		}
    }
    
    /**
     * A convenience method enabling the caller to cause the answer button
     * to be un-grayed, enabled, and set visible.
     */
    public void enableAnswerButton ()
    {
		if (ansButton != null)
		{
			ansButton.setEnabled (true);
			ansButton.setVisible (true); // in case it's hidden
			ansButton.repaint ();
		}
    }
    
    /**
     * A convenience method to make the quiz button visible.
     */
    public void enableQuizButton ()
    {
		if (quizButton != null)
		{
			quizButton.setVisible (true);
			quizButton.repaint ();
		}    		    		    	
    }
    
    /**
     * A convenience accessor method enabling the caller
     * to cause in-image tracing to be enabled.
     */
    public void enableTracing ()
    {
    	// trace exists only after enable has run with trace control on; otherwise this throws
    	// NullPointerException.
    	trace.setSelected (true);
    }

    /**
     * A convenience accessor method enabling the caller
     * to cause in-image tracking to be enabled.
     */
    public void enableTracking ()
    {
    	// track exists only after enable has run with track control on; otherwise this throws
    	// NullPointerException.
    	track.setSelected (true);
    }
    
    public void enhance (int enhIndex, BufferedImage src, BufferedImage dst)
    {
    	// enhIndex is 0-based into the enhancements list, so it is one less than the combo box
    	// index that chose it. This throws if no enhancement was ever added or the index is out of
    	// range. src and dst follow LookupOp.filter's rules.
    	LookupOp lop = (LookupOp)enhancements.get (enhIndex);
    	lop.filter (src,dst);
	}
    
    /**
     * The accessor for an object that presents this object 
     * will use this to get the button that starts the audio clip.
     * 
     * @return a reference to the audio button, or null if none was created
     */
    public JButton getAudioButton ()
    {
    	return audioButton;
    }

    /**
     * The accessor for an object that presents this object 
     * will use this to get any audio clip to play when the 
     * 'answer' button is pressed.
     * 
     * @return a reference to the Clip to play for this object's answer
     */
    public Clip getAudioClipAnswer ()
    {
    	return answerAudioClip;
    }
    
    /**
     * The accessor for an object that presents this object 
     * will use this to get any audio clip to play when the 
     * 'Audio' button is pressed.
     * 
     * @return a reference to the Clip to play for this object
     */
    public Clip getAudioClipMain ()
    {
    	return mainAudioClip;
    }
        
    /**
     * The accessor for an object that presents this object 
     * will use this to get any answer image to be shown when the 
     * 'answer' button is pressed.
     * 
     * @return a reference to the Image to show for this object's answer
     */
    public Image getDisplayedAnswerImage ()
    {
    	return ansEnhanced;
    }
    
    /**
     * An accessor method to get a reference to one of the images that
     * are displayed as part of this 'set', an instructional module
     * section, where 0 is the first image in the set.
     * 
     * @param index the 0-based index specifying the requested image
     * @return a reference to the requested image
     */
    public Image getDisplayedImage (int index)
    { 	 
    	// null when no image was added at this index
    	if (index >= getNumImages ())
    		return null;
    	return (Image)displayedImages.get (index);
    }
    
    public int getImageSetHeight () { return imageSetHeight; }
    
    public int getImageSetWidth () { return imageSetWidth; }
    
    /**
     * 0 when no time was added for this index. Each stored value is a Long from addImageTime,
     * unboxed here.
     */
    public long getImageTime (int index)
    {
    	if (imageTimes == null || index >= imageTimes.size ())
    		return 0;
    	return ((Long)imageTimes.get (index)).longValue();
    }
    
    /**
     * Returns the number of images in this set.
     */
    public int getNumImages () 
    { 
    	// The list is created lazily by the first addDisplayedImage, so null means an empty set.
    	if (displayedImages == null)
    		return 0;
    	else
    		return displayedImages.size(); 
    }
    
    /**
     * An accessor method to get a reference to the image that
     * will be displayed in answer to this instructional 
     * module section, if one is specified.
     * 
     * @return a reference to the answer image, or null if none specified
     */
    public Image getOriginalAnswerImage ()
    { 	 
    	return ansOriginal;
    }
    
    /**
     * Returns true if this MultiContent includes a button to be used for
     * answering question related to the displayed image set.
     */
    public boolean hasAnswerImage ()
    {
    	// True whenever an answer button was added through addAnswerButton, whether or not any
    	// answer image was set.
    	if (ansButton != null)
    		return true;
    	else
    		return false;
    }

    /**
     * Returns true if this MultiContent specifies a post-answer
     * link for the user to follow.
     */
    public boolean hasAnswerLink ()
    {
    	if (ansLinkText != null)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Returns true if this MultiContent includes an audio clip to play
     * when the 'Answer' button is pressed.
     */
    public boolean hasAnswerAudioClip ()
    {
    	if (answerAudioClip != null)
    		return true;
    	else
    		return false;
    }
    
    public boolean hasAudioControl ()
    {
    	return audioControl;
    }    
    
    /**
     * Returns true if this MultiContent includes a main audio clip to play
     * with an image set.
     */
    public boolean hasMainAudioClip ()
    {
    	if (mainAudioClip != null)
    		return true;
    	else
    		return false;
    }    
    
    public boolean hasEnhancements ()
    {
    	if (enhancementNames != null) return true;
    	
    	return false;
    }

    public boolean hasFirstControl ()
    {
    	return firstControl;
    }
    
    public boolean hasFrameRateControl ()
    {
    	return frameRateControl;
    }
    
    public boolean hasHotSpots ()
    {
    	if (hotSpots != null)
    		return true;
    	else
    		return false;
    }

    public boolean hasLastControl ()
    {
    	return lastControl;
    }
    
    public boolean hasNextControl ()
    {
    	return nextControl;
    }
    
    public boolean hasPrevControl ()
    {
    	return prevControl;
    }
    
    /**
     * Returns true if this MultiContent includes a button for the user
     * to press to bring up the quiz popup.
     */
    public boolean hasQuizButton ()
    {
    	// quizButtonLabel is set only by setQuizInfo, together with the question, choices and
    	// answers, so true here means all of those are present.
    	if (quizButtonLabel != null)
    		return true;
    	else
    		return false;
    }
    
    public boolean hasStopStartControl ()
    {
    	return stopStartControl;
    }
    
    /**
     * Returns true if this MultiContent is configured to allow the user
     * to trace on the display image or image set.
     */
    public boolean hasTraceControl ()
    {
    	return traceControl;
    }

    /**
     * Returns true if this MultiContent is configured to allow the user
     * to track on the display image or image set.
     */
    public boolean hasTrackControl ()
    {
    	return trackControl;
    }
    
    public JButton getAnswerLinkButton ()
    {
    	return linkButton;
    }
    
    public URL getAnswerLinkURL ()
    {
    	return ansLinkURL;
    }
    
    public String getDistanceUnits () { return distanceUnits; }
    
    /**
     * An accessor method to get a reference to the list of hot spots
     * for this image set.
     * 
     * @return a reference to the requested list, or null if none defined
     */
    public ArrayList getHotSpots ()
    { 	 
    	return hotSpots;
    }
    
    public float getResolution () { return resolution; }
    
    public String getText ()
    {
    	// The font wrapper is added on every call and not stored, so what setText stores differs
    	// from what getText returns. Empty text still yields the tags.
    	return "<font face=verdana>" + text + "</font>";
    }
    
    public float getTimeDelta () { return timeDelta; }
    
    public String getTimeUnits () { return timeUnits; }
    
    public boolean loopingOn ()
    {
    	return loopingInitiallyOn;
    }

    public void setAnswerAudioClip (Clip newAC) 
    { 
    	answerAudioClip = newAC; 
    }
    
    /**
     * A convenience method to cause the answer button 'text' (just the
     * button background color in reality) to be changed to the specified 
     * HTML-like color string, e.g. "#ff00ff".
     * 
     * @param colorStr the HTML-like color string for the new button color
     */
    public void setAnswerButtonColor (String colorStr)
    {
    	Color c;
    	if (ansButton != null)
    	{
			// resolve the new color from the string (a numeric RGB
			// specifier, e.g. '#'-prepended hex)
			try
			{
				// Color.decode accepts forms such as "#ff00ff", "0xff00ff" or a plain decimal
				// number. Anything it cannot parse leaves the color as it was.
				c = Color.decode(colorStr);
				ansButton.setBackground (c);
		    	ansButton.repaint ();					
			}
			catch (NumberFormatException nfe)
			{
				// leave the color unchanged and report the bad value
				System.err.println ("Invalid button color change attempted: " + colorStr);
			}
    	}    	
    }
    
    /**
     * A convenience method to set the text to show in the optional
     * link image button.
     * 
     * @param linkText the text to show in the link image button
     */
    public void setAnswerLinkText (String linkText)
    {
    	ansLinkText = linkText;
    }
    
    /**
     * A convenience method to set the URL associated with the
     * optional RCO object-defined link image button.
     * 
     * @param url the URL associated with the link image button
     */
    public void setAnswerLinkURL (URL url)
    {
    	ansLinkURL = url;
    }
    
    public void setAudioControl (boolean flag, ImageIcon ii, ImageIcon iiActive)
    {
    	// The flag is always replaced, but a null icon keeps the one already set, so a later call
    	// can switch the control off without losing its icons. The other control setters follow
    	// the same rule.
    	audioControl = flag;
    	
    	// keep the current icons when none are given
    	if (ii != null)
    		audioIcon = ii;
    	if (iiActive != null)
    		audioActiveIcon = iiActive;
    }
    
    /** Set a label text for any audio button for this RCO.
     * @param labelText the text to use for the label
     */
    public void setAudioLabel (String labelText)
    {
    	// A null text keeps any existing label. The label is added only next to an audio button.
    	if (labelText != null)
    		audioLabel = new JLabel (labelText);
    }
    
    public void setMainAudioClip (Clip newClip) 
    { 
    	mainAudioClip = newClip; 
    }

    /**
     * @param newUnits the new name of the distance units word
     */
    public void setDistanceUnits (String newUnits) 
    { 
    	if (newUnits != null)
    		distanceUnits = newUnits; 
    }
    
    public void setEraseControl (boolean flag, ImageIcon ii)
    {
    	eraseControl = flag;
    	if (ii != null)
    		eraseIcon = ii;
    }
    
    public void setFirstControl (boolean flag, ImageIcon ii)
    {
    	firstControl = flag;
    	if (ii != null)
    		firstIcon = ii;
    }
    
    public void setFrameRateControl (boolean flag)
    {
    	frameRateControl = flag;
    }
    
    public void setImageNumberLabel (boolean flag)
    {
    	imageNumberLabel = flag;
    }
    
    public void setImageSetHeight (int height) { imageSetHeight = height; }
    
    public void setImageSetWidth (int width) { imageSetWidth = width; }
    
    public void setLastControl (boolean flag, ImageIcon ii)
    {
    	lastControl = flag;
    	if (ii != null)
    		lastIcon = ii;
    }
    
    public void setLoopingOn ()
    {
    	// Once set, initial looping cannot be turned back off through this class.
    	loopingInitiallyOn = true;
    }
    
    public void setNextControl (boolean flag, ImageIcon ii)
    {
    	nextControl = flag;
    	if (ii != null)
    		nextIcon = ii;
    }

    /**
     * A convenience accessor method setting the text name for
     * the object-scope 'GUI' in which this MultiContent lies, for
     * use internally in giving the GUI components we create a
     * unique name; we use this feature, for instance, 
     * to support testing of the user interface entry points.
     * Null or empty names are ignored.
     * 
     * @param rcoName the string name assigned the RCO associated with this MultiContent
     */
    public void setParentRCOName (String rcoName)
    {
    	// The previous name, "Unknown" by default, is kept.
    	if (rcoName != null && !rcoName.equals (""))
    		parentRCOName = rcoName;
    }

    public void setPrevControl (boolean flag, ImageIcon ii)
    {
    	prevControl = flag;
    	if (ii != null)
    		prevIcon = ii;
    }    
    
    public void setQuizInfo (String question, ArrayList choices, 
    		ArrayList answers, String buttonLabel, String feedback)
    {
    	// Invalid input is ignored as a whole. With null choices, question or answers, or more
    	// than MAX_QUIZ_CHOICES choices, every quiz field keeps its previous value and
    	// hasQuizButton answers as before. An empty choice list is accepted.
    	if (choices != null && choices.size() <= MAX_QUIZ_CHOICES
    			&& question != null && answers != null)
    	{
    		// now copy the choices
    		quizAnswers = new String [choices.size()];
    		for (int i=0; i < choices.size(); i++)
    			quizAnswers[i] = (String)choices.get (i);

    		// copy over the question and feedback
    		quizQuestion = question;
    		quizFeedback = feedback;
    		    		
    		// now copy the list of correct answer indeces
    		correctAnswerIndeces = new int [answers.size()];
    		// Indices are copied as given and are not checked against the number of choices. For
    		// example, answers [0, 2] mark the first and third choice.
    		for (int i=0; i < answers.size(); i++)
    			correctAnswerIndeces [i] = ((Integer)answers.get (i)).intValue();
    		
    		// A non-null label is what makes hasQuizButton true, so an accepted call always turns
    		// the quiz on, labelled "Answer Question" by default.
    		if (buttonLabel != null)
    			quizButtonLabel = buttonLabel;
    		else
    			quizButtonLabel = "Answer Question";    		    		
    	}
    }
    
    /**
     * A convenience method to set the resolution in the
     * multi-content section; this is defined as the number of
     * distance units defined by this MultiContent for each
     * displayed pixel in the displayed image.
     * 
     * @param newRes the new resolution
     */
    public void setResolution (float newRes) 
    {
    	// Zero or negative values are ignored and the previous resolution is kept, so resolution
    	// stays positive, with 1 as the default.
    	if (newRes > 0)
    		resolution = newRes; 
    }

    public void setStopStartControl (boolean flag, 
    		ImageIcon iiStop, ImageIcon iiStart)
    {
    	stopStartControl = flag;
    	if (iiStop != null)
    		stopIcon = iiStop;
    	if (iiStart != null)
    		startIcon = iiStart;
    }
       
    /**
     * A convenience method for setting this MultiContent's
     * display (overall) text.
     * 
     * @param newText the new text (HTML text, actually)
     */
    public void setText (String newText) { text = newText; }
    
    /**
     * A convenience method to set the time increment between
     * images in the image set.
     * 
     * @param newDelta the new time delta
     */
    public void setTimeDelta (float newDelta) 
    {
    	// Non-positive deltas are ignored, so the default 0 means no delta was ever set.
    	if (newDelta > 0)
    		timeDelta = newDelta; 
    }
    
    /**
     * @param newUnits the new name of the time units word
     */
    public void setTimeUnits (String newUnits) 
    { 
    	if (newUnits != null)
    		timeUnits = newUnits; 
    }
    
    public void setTraceControl (boolean flag, 
    		ImageIcon ii, ImageIcon iiActive)
    {
    	traceControl = flag;
    	if (ii != null)
    		traceIcon = ii;
    	if (iiActive != null)
    		traceActiveIcon = iiActive;
    }
    
    public void setTrackControl (boolean flag, 
    		ImageIcon ii, ImageIcon iiActive)
    {
    	trackControl = flag;
    	if (ii != null)
    		trackIcon = ii;
    	if (iiActive != null)
    		trackActiveIcon = iiActive;    	
    }
    
    /**
     * A convenience method enabling the container of this object
     * to update this MultiContent's 'N of M' label on image change.
     */
    public void updateImageNumberLabel (int curImageIndex)
    {
    	// This does nothing before enable or when the label is turned off. The index is 0-based,
    	// so curImageIndex 4 in a set of 10 shows "5 of 10".
    	if (inl != null)
    	{
    		// convert index to 1-based 'index' in image set
    		inl.setText ((curImageIndex+1) + " of " + getNumImages ());
    	}
    }
}
