/*
 * Holds one drawable tile: its bitmap, position, size, a bounds rectangle, a text label and a
 * selected flag, read and changed through plain getters and setters.
 */
package com.jalriria.luvlingualearngermanpro;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Tile {

    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * bounds is a public field that stores the caller's Rect as given. The x, y, width and height
     * setters never update it, so callers must keep it in step with them.
     */
    public Rect bounds;
    private Bitmap bitmap;
    private boolean selected;
    private String label;
   
    /**
     * The empty constructor leaves bitmap, bounds and label null, all numbers 0, and the tile
     * unselected.
     */
    public Tile(){}
    
    public Tile(Bitmap bitmap, int x, int y, int width, int height, Rect bounds, String label) {
        this.bitmap = bitmap;
        selected = false;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.label = label;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public void setX(int x) {
		this.x = x;
	}
 
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public boolean isSelected() {
        return selected;
    }
	
	public int getX() {
        return x;
    }
    
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getY() {
        return y;
    }
	
	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    public String getLabel(){
    		return label;
    }
    
}
