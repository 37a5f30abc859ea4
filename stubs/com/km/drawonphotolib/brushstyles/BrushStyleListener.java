/*
 * Stand-in for the drawing library's brush listener: told of the brush to draw with.
 */
package com.km.drawonphotolib.brushstyles;

public interface BrushStyleListener {
    void setDrawingObject(Object object);
}
