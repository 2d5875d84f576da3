package rco.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
 * Provides basic quiz functionality in a JInternalFrame.  Displays a
 * question along with a selection of answers within the frame. Upon
 * selection of a single answer, it is indicated to the user whether
 * they just submitted the correct answer or not, along with any
 * additional feedback provided by the author.  Note that this class
 * does not provide any assessment or saving of grades, but only
 * handles the rendering and basic evaluation of quiz questions
 * (essentially a pop-up decision box).
 */
public class JInternalQuizFrame extends JInternalFrame implements ActionListener
{

JButton close = new JButton("Close");
JLabel feedbackLabel = new JLabel("");

String feedbackText = null,
       answerText = null;

boolean feedbackShown = false;

int[] indeces = null; // the indeces of the correct answers
int numAnswers = -1;

public JInternalQuizFrame(String question, String[] answers, int[] correctAnswerIndeces, String feedback)
{
    super("Decision box");
    
    // The caller's array is kept by reference; it is not copied.
    indeces = correctAnswerIndeces;
    numAnswers = answers.length;
    feedbackText = "<font color=blue>"+feedback+"</font>";
    
    close.addActionListener(this);
    close.setActionCommand(close.getText());
    
    getContentPane().setLayout(new BorderLayout());
    setMaximumSize(getContentPane().getSize());
    
    // The question fills the first row, then there is one row per answer.
    JPanel quizPanel = new JPanel(new GridLayout(0, 1)); // variable number of rows, 1 column
    quizPanel.setBackground(Color.white);
    quizPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    JLabel questionLabel = new JLabel("<html><span style=\"font-size: 8px;\">"+question+"</span></html>");
    quizPanel.add(questionLabel);
    // The group makes the answers mutually exclusive, so only one stays selected.
    ButtonGroup bg = new ButtonGroup();
    
    for (int i=0; i<numAnswers; i++)
    {
        JRadioButton jrb = new JRadioButton("<html><span style=\"font-size: 8px;\">"+answers[i]+"</span></html>");
        jrb.setBackground(Color.white);
        // The action command is the decimal index, compared as text against each correct index in
        // actionPerformed.
        jrb.setActionCommand(""+i);
        jrb.addActionListener(this);
        
        bg.add(jrb);
        quizPanel.add(jrb);
    }
    
    getContentPane().add(quizPanel, BorderLayout.CENTER);
    
    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel closePanel = new JPanel(new FlowLayout());
    closePanel.setBackground(Color.white);
    bottomPanel.setBackground(Color.white);
    closePanel.add(close);
    bottomPanel.add(closePanel, BorderLayout.SOUTH);
    JPanel feedbackPanel = new JPanel(new BorderLayout());
    feedbackPanel.setBackground(Color.white);
    feedbackPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    feedbackPanel.add(feedbackLabel, BorderLayout.CENTER);
    bottomPanel.add(feedbackPanel, BorderLayout.CENTER);
    
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);

}

public void actionPerformed(ActionEvent ae)
{
    // The Close button's action command is its own text. Answer buttons use numeric index strings,
    // so the two can't collide.
    if (ae.getActionCommand().equals("Close"))
    {
        dispose();
    }
    else
    {
        for (int i=0; i<numAnswers; i++)
        {
            boolean isCorrect = false;
            
            for (int j=0; j<indeces.length; j++)
            {
                // An answer is correct when its index appears anywhere in indeces. Duplicate
                // entries change nothing, and an empty array marks every answer incorrect.
                if (ae.getActionCommand().equals(""+indeces[j]))
                  isCorrect = true;
            }
            
            if (isCorrect)
            {
                ((JRadioButton)ae.getSource()).setBackground(Color.green);
                answerText = "<font color=green size=-2>Correct!</font><br><br>";
            }
            else
            {
                ((JRadioButton)ae.getSource()).setBackground(Color.red);
                answerText = "<font color=red size=-2>Incorrect</font><br><br>";
            }
        }
        
        feedbackLabel.setText("<html><span style=\"font-size: 8px;\">"+answerText+feedbackText+"</span></html>");
        // The feedback label's height can change, so the layout is redone.
        revalidate();
    }
}

}
