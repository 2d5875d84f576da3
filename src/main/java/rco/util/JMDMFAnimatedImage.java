/*
 * Shows one image of a sequence and lets the user sketch freehand strokes, click markers that
 * measure distance or speed, and hover over hot spots to see labels, with an optional audio-driven
 * marker drawn on top. The mouse handlers only record state: stroke paths in gpList, clicked
 * points in distanceMarkers, or one point per image in speedMarkers. updateFeatureData rebuilds
 * the red track paths from those markers, and paintComponent redraws everything from the stored
 * state. Speed readings need setImageTime for each image and setImage to choose the current index,
 * since the speed comes from pixel distance times resolution, divided by the elapsed time between
 * images.
 */
package rco.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPanel;

public class JMDMFAnimatedImage extends JPanel implements MouseListener, MouseMotionListener
{

/**
 * Background image drawn at the origin; when it is null only the white panel background shows.
 */
Image bi = null;
/**
 * The last drag point; a zero in either oldX or oldY means no stroke is in progress.
 */
int curX = 0,
    curY = 0,
    oldX = 0,
    oldY = 0;

/**
 * Every finished or in-progress freehand stroke, each a GeneralPath repainted in orange while
 * drawing is enabled.
 */
ArrayList gpList = new ArrayList();
  /**
   * Parallel lists in which index i of each list describes the same hot spot: its rectangle, its
   * label and whether the label is currently drawn.
   */
  ArrayList hotBoxLoc = new ArrayList(),
            hotBoxTxt = new ArrayList(),
            hotBoxActive = new ArrayList();

/**
 * gp is the stroke being dragged; the two track paths are rebuilt from the markers on every
 * tracking click.
 */
GeneralPath gp = null,
            distanceTrackGP = new GeneralPath(),
            speedTrackGP = new GeneralPath();

boolean drawingEnabled = false,
        trackingEnabled = false;
int curImageIndex = 0;

ArrayList distanceMarkers = new ArrayList(); // points clicked while measuring distance
  Point2D[] speedMarkers = null;       // one marker per image, paired with the image times for speed
  AudioGraphicEvent audioMarker = null; // a simple audio event signal
  
  long[] imageTimes = null;

/**
 * Pixel length of the last measured segment, truncated to a whole number.
 */
int distanceCurrentSegment = 0;
float speedCurrentSegment = 0,
      resolution = -1,
      timeDelta = 1.0f;
Point2D prevSpeedMarker = null;

boolean showDistance = false;
String timeUnits = "unknown",
       distanceUnits = "unknown";


static final NumberFormat nf = NumberFormat.getInstance();
  /**
   * The L suffix makes the product a long; 365 days is 31,536,000,000 ms, which would overflow an
   * int.
   */
  long YEAR_IN_MILLISECONDS = 365*24*60*60*1000L;
  long DAY_IN_MILLISECONDS = 24*60*60*1000L;
  long HOUR_IN_MILLISECONDS = 60*60*1000;
  /**
   * Only "day" and "year" change the divisor, and any other unit string measures time in hours.
   */
  long timeDivisor = HOUR_IN_MILLISECONDS;

/**
 * Both marker arrays are sized by numImages, so every image index later passed to setImage or
 * setImageTime must be below numImages.
 */
public JMDMFAnimatedImage(Image backgroundImage, int numImages, 
                          float resolution, float timeDelta, String timeUnits, 
                          String distanceUnits, boolean showDistance)
{
    this.resolution = resolution;
    this.timeDelta = timeDelta;
    this.showDistance = showDistance;
    setTimeUnits(timeUnits);
    this.distanceUnits = distanceUnits;
    
    setBackground(Color.white);
    
    if (backgroundImage != null)
      bi = backgroundImage;
    
    speedMarkers = new Point2D[numImages];
    imageTimes = new long[numImages];
    
    setOpaque(true);
    
    addMouseMotionListener(this);
    addMouseListener(this);
    
    // Numbers are shown with exactly two decimals on the shared formatter, so 12.5 is shown as
    // "12.50".
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(2);
}

public void addHotSpot(Rectangle r, String s)
{
  // A pair with a null rectangle or null label is dropped, which keeps the three hot-spot lists
  // the same length.
  if (r != null && s != null)
  {
    hotBoxLoc.add(r);
    hotBoxTxt.add(s);
    hotBoxActive.add(Boolean.FALSE);
  }
}

protected void paintComponent(Graphics g)
{
    super.paintComponent(g);
    
    // Drawing is done on a copy so that stroke and colour changes don't leak into the Graphics
    // object that Swing passes in.
    Graphics2D g2d = (Graphics2D)g.create();
    
    
    if (bi != null)
      g2d.drawImage(bi, null, this);
    
    if (drawingEnabled)
    {
      g2d.setColor(Color.orange);
      g2d.setStroke(new BasicStroke(3));
      
      for (int i=0; i<gpList.size(); i++)
        g2d.draw((GeneralPath)gpList.get(i));
    }
    
    if (trackingEnabled)
    {
      g2d.setColor(Color.red);
      g2d.setStroke(new BasicStroke(2));
      
      g2d.draw(distanceTrackGP);
      g2d.draw(speedTrackGP);
      
      updateTrackMarkers(g2d);
    }
    
    // update audio marker, if any...
    updateAudioMarker(g2d);
    
    g2d.dispose();
}

public void enableDrawing()
{
  drawingEnabled = true;
}

public void disableDrawing()
{
  drawingEnabled = false;
}

public void enableTracking()
{
  trackingEnabled = true;
}

public void disableTracking()
{
  trackingEnabled = false;
}

// MouseListener methods

public void mouseClicked(MouseEvent me)
{
  // reset the state of the drawing entites
  if (drawingEnabled)
  {
    // Clearing the last point makes the next drag start a new path instead of joining the previous
    // stroke.
    oldX = 0;
    oldY = 0;
    gp = null;
  }
  
  // add a tracking marker
  if (trackingEnabled)
  {
    // In distance mode clicks accumulate as a polyline; in speed mode a click replaces the single
    // marker stored for the current image.
    if (showDistance)
      distanceMarkers.add(new Point2D.Float(me.getX(), me.getY()));
    else
      speedMarkers[curImageIndex] = new Point2D.Float(me.getX(), me.getY());
    
    updateFeatureData();
    repaint();
  }
}

public void mouseEntered(MouseEvent me)
{
}

public void mouseExited(MouseEvent me)
{
}

// MouseMotionListener methods:

public void mouseDragged(MouseEvent me)
{
  if (drawingEnabled)
    updateShape(me);
}

public void mouseMoved(MouseEvent me)
{
  // draw a hotbox
  if (!hotBoxLoc.isEmpty())
  {
    for (int i=0; i<hotBoxLoc.size(); i++)
    {
      Rectangle r = (Rectangle)hotBoxLoc.get(i);
      Boolean b = (Boolean)hotBoxActive.get(i);
      
      // A label is drawn straight onto the screen once, on entry, at the rectangle's bottom-right
      // corner; a Rectangle(10,20,30,40) puts the label box at (40,60).
      if (r.contains(me.getX(), me.getY()))
      {
        // draw the hotbox, if it is not already visible
        if (!b.booleanValue())
        {
          Graphics2D g2d = (Graphics2D)getGraphics();
          String s = (String)hotBoxTxt.get(i);
          Rectangle2D r2d = g2d.getFont().getStringBounds(s, g2d.getFontRenderContext());
          g2d.setColor(Color.black);
          g2d.fillRect((int)r.getX()+(int)r.getWidth(), (int)r.getY()+(int)r.getHeight(), (int)r2d.getWidth()+4, (int)r2d.getHeight()+4);
          g2d.setColor(Color.yellow);
          g2d.drawString(s, (int)r.getX()+(int)r.getWidth()+2, (int)r.getY()+(int)r.getHeight()+(int)r2d.getHeight()-2);
          
          g2d.dispose();
          hotBoxActive.set(i, Boolean.TRUE);
        }
      }
      else
      {
        // remove the hotbox, if it is visible
        if (b.booleanValue())
        {
          // Leaving the rectangle clears the flag and repaints, and the repaint erases the
          // directly drawn label.
          hotBoxActive.set(i, Boolean.FALSE);
          repaint();
        }
      }
    }
  }
}

public void mousePressed(MouseEvent me)
{
  // Clearing happens on every press, even with drawing disabled, so each drag begins a fresh path.
  oldX = 0;
  oldY = 0;
  gp = null;
}

public void mouseReleased(MouseEvent me)
{
  if (drawingEnabled)
  {
    // The release point is added as the last vertex of the stroke before the stroke state is
    // cleared.
    updateShape(me);
    oldX = 0;
    oldY = 0;
    gp = null;
  }
}

// local methods:
public void reset()
{
    // erase all drawings
    oldX = 0;
    oldY = 0;
    gp = null;
    // Hot spots are cleared too, so callers must add them again with addHotSpot after a reset.
    gpList.clear();
    distanceTrackGP.reset();
    speedTrackGP.reset();
    
    // clear all markers
    for (int i=0; i<speedMarkers.length; i++)
      speedMarkers[i] = null;
    distanceMarkers.clear();
    
    // reset audio markers
    audioMarker = null;
    
    // reset hotspots
    hotBoxLoc.clear();
    hotBoxTxt.clear();
    hotBoxActive.clear();
    
    repaint();
}

public void setAudioMarker(AudioGraphicEvent age)
{
   audioMarker = age;
   
   repaint();
}

public void setDistanceUnits(String newUnits)
{
    if (newUnits != null)
      distanceUnits = newUnits;
}

/**
 * newIndex selects which speed marker and image time the next click and paint use.
 */
public void setImage(Image newImage, int newIndex)
{
    bi = newImage;
    curImageIndex = newIndex;
    repaint();
}

public void setImageTime(int index, long newTime)
{
    // Times of zero or less are ignored, so an unset entry keeps its earlier value, or 0 at the
    // start.
    if (newTime > 0)
      imageTimes[index] = newTime;
}

public void setNumImages(int count)
{
    // A new size throws away all speed markers and image times; a count of zero or less leaves the
    // old arrays in place.
    if (count > 0)
    {
      speedMarkers = null;
      imageTimes = null;
      speedMarkers = new Point2D[count];
      imageTimes = new long[count];
    }
}

public void setResolution(float newRes)
{
    if (newRes > 0)
      resolution = newRes;
}

public void setShowDistance()
{
    showDistance = true;
}

public void setShowSpeed()
{
    showDistance = false;
}

public void setTimeDelta(float newDelta)
{
    if (newDelta > 0)
      timeDelta = newDelta;
}

public void setTimeUnits(String newUnits)
{
    if (newUnits != null)
    {
      timeUnits = newUnits;
      timeDivisor = HOUR_IN_MILLISECONDS;
      if (timeUnits.equals("day"))
      	timeDivisor = DAY_IN_MILLISECONDS;
      if (timeUnits.equals("year"))
      	timeDivisor = YEAR_IN_MILLISECONDS;
    }
}


void updateAudioMarker(Graphics2D g2d)
{
   if (audioMarker != null)
   {
     g2d.setColor(Color.red);
     g2d.setStroke(new BasicStroke(2));
     
     int offset;
     // Type 0 fills a caret triangle; with X=100, Y=100 and D=10 its points are (100,100),
     // (105,110) and (110,105).
     switch(audioMarker.getType())
     {
        case 0 : // cursor caret
                                    System.err.println("Updating cursor...");
                                    int[] x = {audioMarker.getX(),
                                               audioMarker.getX()+(audioMarker.getD()/2),
                                               audioMarker.getX()+audioMarker.getD()};
                                    int[] y = {audioMarker.getY(),
                                               audioMarker.getY()+audioMarker.getD(),
                                               audioMarker.getY()+(audioMarker.getD()/2)};
                                    Polygon p = new Polygon(x, y, 3);
                                    
                                    g2d.fill(p);
                                    break;
        // The square has side W and is centred on (X,Y), drawn as four separate lines.
        case 1 : // square
                                    System.err.println("Updating square...");
                                    offset = audioMarker.getW()/2;
                                    g2d.drawLine(audioMarker.getX()-offset, audioMarker.getY()-offset, audioMarker.getX()-offset, audioMarker.getY()+offset);
                                    g2d.drawLine(audioMarker.getX()-offset, audioMarker.getY()-offset, audioMarker.getX()+offset, audioMarker.getY()-offset);
                                    g2d.drawLine(audioMarker.getX()+offset, audioMarker.getY()-offset, audioMarker.getX()+offset, audioMarker.getY()+offset);
                                    g2d.drawLine(audioMarker.getX()-offset, audioMarker.getY()+offset, audioMarker.getX()+offset, audioMarker.getY()+offset);
                                    
                                    break;
        case 2 : // circle
                                    System.err.println("Updating circle...");
                                    
                                    offset = audioMarker.getD()/2;
                                    g2d.drawOval(audioMarker.getX()-offset, audioMarker.getY()-offset, audioMarker.getD(), audioMarker.getD());
                                    break;
        case 3 : // clear
                                    System.err.println("Updating with a clear...");
                                    // A clear event draws nothing and drops the marker, so later
                                    // paints skip this method until a new marker is set.
                                    audioMarker = null;
                                    break;
        default                    : // unknown
                                     break;
     }
   }
}

/**
 * Both paths are rebuilt from scratch: the first marker is a moveTo and each later one a lineTo,
 * which joins the markers in order.
 */
void updateFeatureData()
{
  int lastIndex = -1;
  
  // distance update
  distanceTrackGP.reset();
  
  if (!distanceMarkers.isEmpty())
  {
        for (int i=0; i<distanceMarkers.size(); i++)
        {
            Point2D p2d = (Point2D)distanceMarkers.get(i);
            if (lastIndex >= 0)
              distanceTrackGP.lineTo((float)p2d.getX(), (float)p2d.getY());
            else
              distanceTrackGP.moveTo((float)p2d.getX(), (float)p2d.getY());
              
            lastIndex = i;
        }
  }
  
  // speed update
  lastIndex = -1;
  speedTrackGP.reset();
  // Images without a marker are skipped, so the speed track links only the images the user clicked
  // on.
  for (int i=0; i<speedMarkers.length; i++)
  {
    if (speedMarkers[i] != null)
    {
            if (lastIndex >= 0)
              speedTrackGP.lineTo((float)speedMarkers[i].getX(), (float)speedMarkers[i].getY());
            else
              speedTrackGP.moveTo((float)speedMarkers[i].getX(), (float)speedMarkers[i].getY());
              
            lastIndex = i;
    }
  }
}

void updateShape(MouseEvent me)
{
  // update the display
  curX = me.getX(); 
  curY = me.getY();
  
  // Stroke segments are drawn straight onto the screen for immediate feedback, while gp stores
  // them so that paintComponent can redraw them.
  Graphics2D g2d = (Graphics2D)getGraphics();
  g2d.setColor(Color.orange);
  
  // The first point of a drag opens a new path and adds it to gpList; later points draw a segment
  // from the previous point and extend the path.
  if (oldX!=0 && oldY!=0)
  {
    g2d.setStroke(new BasicStroke(3));
    g2d.drawLine(oldX, oldY, curX, curY);
    gp.lineTo(curX, curY);
  }
  else
  {
    gp = new GeneralPath();
    gpList.add(gp);
    gp.moveTo(curX, curY);
  }
  oldX = curX;
  oldY = curY;
  g2d.dispose();
}

void updateTrackMarkers(Graphics2D g2d)
{
  // draw previous location
  //  find previous index with data
  prevSpeedMarker = null; 
  int prevSpeedIndex = -1;
  // The scan covers only images before the current one, and the last non-null entry wins, so it
  // finds the nearest earlier image that has a marker.
  for (int i=0; i<curImageIndex; i++)
    if (speedMarkers[i] != null)
    {
      prevSpeedMarker = speedMarkers[i];
      prevSpeedIndex = i;
    }
  
  if (prevSpeedMarker != null)
  {
    g2d.setColor(Color.yellow);
    // Earlier-image and current markers are drawn as yellow crosses whose arms reach five pixels
    // from the point.
    g2d.drawLine((int)prevSpeedMarker.getX(), (int)prevSpeedMarker.getY()-5,
                 (int)prevSpeedMarker.getX(), (int)prevSpeedMarker.getY()+5);
    g2d.drawLine((int)prevSpeedMarker.getX()-5, (int)prevSpeedMarker.getY(),
                 (int)prevSpeedMarker.getX()+5, (int)prevSpeedMarker.getY());
  }
  
  // draw distance
  if (!distanceMarkers.isEmpty())
  {
    Point2D p2d = (Point2D)distanceMarkers.get(0);
    g2d.setColor(Color.yellow);
    g2d.setStroke(new BasicStroke(2));
    
    g2d.drawLine((int)p2d.getX(), (int)p2d.getY()-5,
                 (int)p2d.getX(), (int)p2d.getY()+5);
    g2d.drawLine((int)p2d.getX()-5, (int)p2d.getY(),
                 (int)p2d.getX()+5, (int)p2d.getY());
  }
  
  // Each marker after the first is labelled with the length of the segment from the marker before
  // it; points 3 and 4 pixels apart with resolution 2 give "10.00" followed by distanceUnits.
  for (int i=1; i<distanceMarkers.size(); i++)
  {
    g2d.setColor(Color.yellow);
    g2d.setStroke(new BasicStroke(2));
    Point2D p2d = (Point2D)distanceMarkers.get(i);
    g2d.drawLine((int)p2d.getX(), (int)p2d.getY()-5,
                 (int)p2d.getX(), (int)p2d.getY()+5);
    g2d.drawLine((int)p2d.getX()-5, (int)p2d.getY(),
                 (int)p2d.getX()+5, (int)p2d.getY());
     
    // compute distance
    Point2D pp2d = (Point2D)distanceMarkers.get(i-1);
    // The distance is truncated to whole pixels, then shown in distanceUnits by the resolution.
    distanceCurrentSegment = (int)p2d.distance(pp2d);
    
    // display distance
    String s = (nf.format(distanceCurrentSegment*resolution) + " " + distanceUnits);
    Rectangle2D r2d = g2d.getFont().getStringBounds(s, g2d.getFontRenderContext());
    g2d.setColor(Color.black);
    // The label's black box starts 8 pixels right of and below the marker and is 4 pixels larger
    // than the text bounds.
    g2d.fillRect((int)p2d.getX()+10-2, (int)p2d.getY()+10-2, (int)r2d.getWidth()+4, (int)r2d.getHeight()+4);
    g2d.setColor(Color.yellow);
    g2d.drawString(s, (int)p2d.getX()+10, (int)p2d.getY()+10+(int)r2d.getHeight());
  }
  
  // draw speed
  if (speedMarkers[curImageIndex] != null)
  {
    g2d.setColor(Color.yellow);
    g2d.setStroke(new BasicStroke(2));
    Point2D p2d = speedMarkers[curImageIndex];
    g2d.drawLine((int)p2d.getX(), (int)p2d.getY()-5,
                 (int)p2d.getX(), (int)p2d.getY()+5);
    g2d.drawLine((int)p2d.getX()-5, (int)p2d.getY(),
                 (int)p2d.getX()+5, (int)p2d.getY());
    
    // display speed
    if (curImageIndex > 0)
    {
        // Markers at (0,0) on image 0 at time 0 and at (30,40) on image 2 at 7,200,000 ms give 50
        // pixels; with resolution 0.5 and hourly units that is 25 over 2 hours, shown as "12.50".
        if (prevSpeedMarker != null)
        {
          // distance
          distanceCurrentSegment = (int)(speedMarkers[curImageIndex].distance(prevSpeedMarker));
          // time since the image of the previous marker
          long timeDiff = imageTimes[curImageIndex] - imageTimes[prevSpeedIndex];
          // distance scaled by resolution, per time unit
          speedCurrentSegment = distanceCurrentSegment*resolution/((float)timeDiff/timeDivisor);
          
          String s = (nf.format(speedCurrentSegment)+" " + distanceUnits + "/" + timeUnits);
          Rectangle2D r2d = g2d.getFont().getStringBounds(s, g2d.getFontRenderContext());
          g2d.setColor(Color.black);
          g2d.fillRect((int)p2d.getX()+10-2, (int)p2d.getY()+10-2, (int)r2d.getWidth()+4, (int)r2d.getHeight()+4);
          g2d.setColor(Color.yellow);
          g2d.drawString(s, (int)p2d.getX()+10, (int)p2d.getY()+10+(int)r2d.getHeight());
        }
    }
    // After painting, the field holds the current marker, and the next paint's scan overwrites it.
    prevSpeedMarker = speedMarkers[curImageIndex];
  }
  
}

}
