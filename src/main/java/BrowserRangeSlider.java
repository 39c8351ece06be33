import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A horizontal range slider: a bar from min to max with the chosen range drawn over it, and the
 * name and the chosen range written above. Pressing or dragging moves the nearer end of the range.
 */
public class BrowserRangeSlider extends JComponent {

    /**
     * Every comment below holds a reason, rule or worked number.
     */
    protected static final int INSET = 6;

    protected String name;
    protected float minLimit, maxLimit;   // the whole range
    protected float minValue, maxValue;   // the chosen range

    public BrowserRangeSlider(String n, float min, float max)
    {
        name = n;
        minLimit = minValue = min;
        maxLimit = maxValue = max;
        setPreferredSize(new Dimension(300, 40));
        MouseAdapter drag = new MouseAdapter() {
            boolean movingMin;
            public void mousePressed(MouseEvent e)
            {
                // The end nearer the press moves: a press left of the chosen range's midpoint
                // takes the min end, one at or right of it the max end, for the whole drag.
                movingMin = valueAt(e.getX()) < (minValue + maxValue) / 2;
                // Handled as a drag at once, so a press alone already moves the end.
                mouseDragged(e);
            }
            public void mouseDragged(MouseEvent e)
            {
                float v = valueAt(e.getX());
                // Each end stops at the other, so minValue never exceeds maxValue; the ends may
                // meet.
                if (movingMin) minValue = Math.min(v, maxValue);
                else maxValue = Math.max(v, minValue);
                repaint();
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    /** The value under screen x, held within min to max. */
    protected float valueAt(int x)
    {
        float f = (float) (x - INSET) / (getWidth() - 2 * INSET);
        return minLimit + Math.max(0f, Math.min(1f, f)) * (maxLimit - minLimit);
    }

    protected int xAt(float value)
    {
        // Example: width 312 leaves a 300 pixel bar; with limits 0 to 10, value 5 lands at x 156.
        return INSET + Math.round((value - minLimit) / (maxLimit - minLimit) * (getWidth() - 2 * INSET));
    }

    protected void paintComponent(Graphics g)
    {
        int y = getHeight() - 16;
        g.setColor(Color.gray);
        g.fillRect(INSET, y, getWidth() - 2 * INSET, 10);
        g.setColor(Color.blue);
        // The +1 keeps an empty range (min equal to max) visible as one pixel.
        g.fillRect(xAt(minValue), y, xAt(maxValue) - xAt(minValue) + 1, 10);
        g.setColor(Color.black);
        g.drawString(name + ": " + minValue + " to " + maxValue, INSET, y - 6);
    }
}
