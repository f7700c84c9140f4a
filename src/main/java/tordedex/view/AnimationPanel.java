/*
 * Draws an animated black splash panel whose picture grows with count. When it runs, run raises
 * count once about every 20 ms up to MAX_COUNT and requests a repaint at each step, so the
 * animation lasts about two seconds. An interrupt only cuts one pause short.
 */
package tordedex.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

public class AnimationPanel extends JComponent implements Runnable{
    final static int MAX_COUNT = 100;
    int count = 0;
    
    public void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.BLACK);
        g2.fillRect(0,0,1000,1000);

        // The font size (10+count)/3 grows from 3 at count 0 to 36 at 100, while the gray copy of
        // the text slides from offset 200 toward the white text at 100,100.
        g2.setFont(new Font("Dialog", Font.PLAIN, (10+count)/3 ));
        g2.setColor(Color.GRAY);
        g2.drawString("Asan Database Browser", 100+(100-count), 100+(100-count));

        g2.setColor(Color.WHITE);
        g2.draw( new Ellipse2D.Double(0,0, count*10, count*10) );
        g2.drawString("Asan Database Browser", 100, 100);
        // The extra lines appear only after run has reached its last step.
        if( count == MAX_COUNT){
            g2.setFont(new Font("Dialog", Font.PLAIN, 12));
            g2.drawString("version 0.00", 200, 160);
            g2.drawString("Copyright(C) 2002-2009. Sample Author.", 200, 180);
            g2.drawString(" All rights reserved.", 200, 200);
        }
    }

    public void run() {
        for( int i = 0; i < MAX_COUNT; i++){
            try{
                Thread.sleep(20);
            }catch(InterruptedException e){
            }
            count++;
            repaint();
        }
    }
}
