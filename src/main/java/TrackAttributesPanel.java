/*
 * Builds one row of controls for a track's display attributes: a visibility checkbox, the name
 * label, and a sub-panel with line-width and line-style combo boxes and a color button. Each
 * control starts from the attributes object given to the constructor, and its listener writes any
 * user change straight back into that same object, which getTrackAttributes returns.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ucar.unidata.util.GuiUtils;

/*
 * JPanel to display the attributes of a
 * track and all associated buttons.
 */

public class TrackAttributesPanel extends JPanel {
  private MamvisDisplayDataAttributes trackAttrib;
  public TrackAttributesPanel(Object attrib){
    // The argument must be a MamvisDisplayDataAttributes, or this cast throws ClassCastException
    // before init runs.
    this.trackAttrib = (MamvisDisplayDataAttributes) attrib;
    init();
  }
  private void init() {
    this.setLayout(new FlowLayout());
    JLabel attrName = new JLabel(trackAttrib.getName());
    // Fixing the preferred, minimum and maximum size at 200 by 20 keeps names of different lengths
    // from shifting the controls that follow in the flow layout.
    attrName.setSize(new Dimension(200,20));
    attrName.setMaximumSize(new Dimension(200,20));
    attrName.setMinimumSize(new Dimension(200,20));
    attrName.setPreferredSize(new Dimension(200,20));
    this.setAlignmentY(0.5f);
    final JCheckBox shownCbx = new JCheckBox("",trackAttrib.getVisible());
    shownCbx.setHorizontalAlignment(SwingConstants.CENTER);
    shownCbx.setVerticalAlignment(SwingConstants.CENTER);
    shownCbx.setSize(new Dimension(20,20));
    add(shownCbx);
    add(attrName);
    shownCbx.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        trackAttrib.setVisible(shownCbx.isSelected());
      }
    });
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
    buttonsPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
    JComboBox lineWidthCbb = new JComboBox(new String[]{"1.0","1.5","2.0","2.5","3.0","3.5","4.0"});
    lineWidthCbb.setMaximumSize(new Dimension(30,16));
    lineWidthCbb.setEditable(true);
    // The stored width is turned into text to match a list entry, e.g. 2.0f gives "2.0". Because
    // the box is editable, a width not in the list, such as 1.75, is still shown as text.
    lineWidthCbb.setSelectedItem(String.valueOf(trackAttrib.getLineWidth()));
    // The listener is added after the initial selection, so setting up the box does not call
    // setLineWidth. Picked or typed text is parsed as a float.
    lineWidthCbb.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        trackAttrib.setLineWidth(Float.parseFloat((String)((JComboBox)e.getSource()).getSelectedItem()));
      }
    });
    buttonsPanel.add(GuiUtils.wrap(lineWidthCbb));
    JComboBox lineStyleCbb = new JComboBox(new String[] {"_____","_ _ _",".....","_._._"});
    lineStyleCbb.setMaximumSize(new Dimension(30,16));
    // The stored style is an index into the four patterns above, so it must be 0 to 3.
    lineStyleCbb.setSelectedIndex(trackAttrib.getLineStyle());
    lineStyleCbb.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        trackAttrib.setLineStyle(((JComboBox)e.getSource()).getSelectedIndex());
      }
    });
    buttonsPanel.add(lineStyleCbb);
    JButton but = new JButton(" ");
    but.setMaximumSize(new Dimension(16,16));
    but.setForeground(Color.black);
    but.setBackground(trackAttrib.getColor());
    buttonsPanel.add(but);
    but.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
           Color  newColor = JColorChooser.showDialog(
                            TrackAttributesPanel.this,
                             "Set Track Color",
                             ((JButton)e.getSource()).getBackground());
            // showDialog returns null when the dialog is cancelled, and then both the attribute
            // and the button stay as they were.
            if(newColor!=null){
              trackAttrib.setColor(newColor);
              ((JButton)e.getSource()).setBackground(newColor);
            }
        }
    });
    add(buttonsPanel);
  }
  public MamvisDisplayDataAttributes getTrackAttributes(){
    return trackAttrib;
  }
}
