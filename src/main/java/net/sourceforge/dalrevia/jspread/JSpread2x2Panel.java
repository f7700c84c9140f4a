/*
 * Lays out four components in a two-by-two grid, NW, NE, SW and SE, where one chosen row and one
 * chosen column keep their preferred size and the other row and column take whatever space is
 * left. setPane fills a slot, and the inner layout manager reads the same pane array, so every
 * slot always holds a component, even before setPane is called.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.sourceforge.dalrevia.Logger;

public class JSpread2x2Panel extends JPanel{
	static Logger logger 
		= Logger.getLogger(JSpread2x2Panel.class);
	/**
	 * Indexed [row][col], matching the NW/NE/SW/SE map below.
	 */
	final JComponent[][] pane;
	/**
	 * 0 fixes the top row (or left column) at its preferred size; 1 fixes the bottom row (or right
	 * column).
	 */
	final int fixRow;
	final int fixCol;
	
	/* to build 
	 * NW pane[0][0]
	 * NE pane[0][1]
	 * SW pane[1][0]
	 * SE pane[1][1]
	 */
	JSpread2x2Panel(int fixRow, int fixCol){
		assert fixRow == 0 || fixRow == 1 : fixRow;
		assert fixCol == 0 || fixCol == 1 : fixCol;
		
		this.fixRow=fixRow;
		this.fixCol=fixCol;
		pane = new JComponent[2][2];
		
		Dimension dim= new Dimension(1,1);
		// One-pixel fillers keep every slot non-null, because the layout and toString read all
		// four slots unconditionally.
		pane[0][0]=new Box.Filler(dim,dim,dim);
		pane[0][1]=new Box.Filler(dim,dim,dim);				
		pane[1][0]=new Box.Filler(dim,dim,dim);
		pane[1][1]=new Box.Filler(dim,dim,dim);
		this.setLayout(new JFixSplitInsideLayoutManager());
	}

	public void setPane(int row, int col, JComponent comp){
		// -- Require
		assert 0 <= row && row < 2  : row ;
		assert 0 <= col && col < 2 : col;
		assert comp != null : comp;
		
		// The old occupant is taken out of the container first, so each slot has at most one child
		// added.
		if (pane[row][col] != null){
			this.remove(pane[row][col]);
		}
		pane[row][col] = comp;
		this.add(comp);
	}

	public String toString(){
		return new StringBuffer()
		.append("JSpread2x2Panel[\n")
		.append("pane[0][0]="+JSpreadUtilities.toString(pane[0][0].getBounds())+"\n")
		.append("pane[0][1]="+JSpreadUtilities.toString(pane[0][1].getBounds())+"\n")
		.append("pane[1][0]="+JSpreadUtilities.toString(pane[1][0].getBounds())+"\n")
		.append("pane[1][1]="+JSpreadUtilities.toString(pane[1][1].getBounds())+"\n")
		.append("]\n")
		.toString();
	}
	
	

	class JFixSplitInsideLayoutManager
    implements LayoutManager{
	    /**
	     * Sizes the fixed column to the wider preferred width of its two panes, and sizes the
	     * fixed row the same way using height.
	     */
	    public void layoutContainer(Container target){
			synchronized(target.getTreeLock()){
		        logger.debug("target="+target.getSize());
				Insets insets = target.getInsets();
				int x0= insets.left;
				int y0= insets.top;
				int x9= target.getWidth() - insets.right;
				int y9= target.getHeight() - insets.bottom;				
				int w = Math.max(pane[0][fixCol].getPreferredSize().width
						,pane[1][fixCol].getPreferredSize().width);
				int h = Math.max(pane[fixRow][0].getPreferredSize().height
						,pane[fixRow][1].getPreferredSize().height);
				// Example: width 500 with no insets and w 80 gives x5 80 when fixCol is 0, or 420
				// when fixCol is 1, so either way the fixed column is 80 wide.
				int x5= (fixCol==0 ? x0+w : x9-w);
				int y5= (fixRow==0 ? y0+h : y9-h);
				pane[0][0].setBounds(x0,y0,x5-x0,y5-y0);
				pane[0][1].setBounds(x5,y0,x9-x5,y5-y0);				
				pane[1][0].setBounds(x0,y5,x5-x0,y9-y5);
				pane[1][1].setBounds(x5,y5,x9-x5,y9-y5);
			}
	    }
	    
	    /**
	     * Each column adds its wider pane and each row its taller pane, plus the insets.
	     */
	    public Dimension minimumLayoutSize(Container parent){
	    	Dimension d00=pane[0][0].getMinimumSize();
	    	Dimension d01=pane[0][1].getMinimumSize();
	    	Dimension d10=pane[1][0].getMinimumSize();
	    	Dimension d11=pane[1][1].getMinimumSize();
	    	Insets insets = parent.getInsets();
	        return new Dimension(Math.max(d00.width,d10.width) + Math.max(d01.width,d11.width) + insets.left + insets.right
	    			,Math.max(d00.height,d01.height) + Math.max(d10.height,d11.height) + insets.top + insets.bottom);
	    }
	    
	    /**
	     * Uses the same per-column and per-row maximum rule as minimumLayoutSize, but with
	     * preferred sizes.
	     */
	    public Dimension preferredLayoutSize(Container parent){
	        Dimension d00=pane[0][0].getPreferredSize();
	    	Dimension d01=pane[0][1].getPreferredSize();
	    	Dimension d10=pane[1][0].getPreferredSize();
	    	Dimension d11=pane[1][1].getPreferredSize();
	    	Insets insets = parent.getInsets();
	        return new Dimension(Math.max(d00.width,d10.width) + Math.max(d01.width,d11.width) + insets.left + insets.right
	    			,Math.max(d00.height,d01.height) + Math.max(d10.height,d11.height) + insets.top + insets.bottom);
	    }
	    
	    /**
	     * Names are ignored; the panes are tracked only through the pane array.
	     */
	    public void addLayoutComponent(String name, Component comp){
	    }
	    
	    public void removeLayoutComponent(Component comp){
	    }
	}

}
