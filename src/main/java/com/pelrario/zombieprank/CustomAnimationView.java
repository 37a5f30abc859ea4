/*
 * Draws up to four ZombieSpriteEngine sprites on a plain View and keeps redrawing them.
 * createAnimations builds the engines for the zombie choice stored through DeviceUtils, sized to
 * the width and height it is given. onDraw draws every built engine and schedules the next frame,
 * and onTouchEvent hands each touch to the same engines. Every member checks each engine for null,
 * so calls made before createAnimations, or with only one engine built, skip the missing ones.
 * stopAnimations releases the engines but leaves the fields set.
 */
package com.pelrario.zombieprank;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.zombieprank.utils.DeviceUtils;

public class CustomAnimationView extends View
{
	private ZombieSpriteEngine zombie1Animation;
	private ZombieSpriteEngine zombie2Animation;
	private ZombieSpriteEngine zombie3Animation;
	private ZombieSpriteEngine zombie4Animation;	


    public CustomAnimationView(Context context) 
    {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle); 
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomAnimationView(Context context, AttributeSet attrs, int defStyle, int defStyleM)
	{
		super(context, attrs, defStyle, defStyleM);
	}
    
    /**
     * Calls release on each built engine. The fields keep their references, so onDraw and
     * onTouchEvent still reach these engines until createAnimations replaces them.
     */
    public void stopAnimations()
    {
        if(zombie1Animation != null)
       		zombie1Animation.release();
       	if(zombie2Animation != null)
       		zombie2Animation.release();  
       	if(zombie3Animation != null)
      		zombie3Animation.release();
      	if(zombie4Animation != null)
      		zombie4Animation.release();
    }
    
    /**
     * A stored choice of 1 to 4 puts that one sprite into the zombie1Animation slot, with the same
     * resource, direction and setup numbers it gets in the all-zombies branch. Any other stored
     * value builds all four engines. Keep each sprite's numbers identical in both places when
     * changing one.
     */
    public void createAnimations(int w, int h)
    {
    	if(DeviceUtils.getSelectedZombie(getContext()) == 1){
	    	zombie1Animation = new ZombieSpriteEngine(true);
	    	zombie1Animation.setDirection(2);
	    	zombie1Animation.setup(getContext(), R.drawable.z1, w, h, 10, 1);	
		}   	
		else if(DeviceUtils.getSelectedZombie(getContext()) == 2){
			zombie1Animation = new ZombieSpriteEngine(true);
			zombie1Animation.setDirection(0);
	    	zombie1Animation.setup(getContext(), R.drawable.z2, w, h, 8, 1);
		}    	
		else if(DeviceUtils.getSelectedZombie(getContext()) == 3){
	    	zombie1Animation = new ZombieSpriteEngine(true);
			zombie1Animation.setDirection(2);
	    	zombie1Animation.setup(getContext(), R.drawable.z3, w, h, 8, 1);
		}    		    	
		else if(DeviceUtils.getSelectedZombie(getContext()) == 4){
			zombie1Animation = new ZombieSpriteEngine(true);
			zombie1Animation.setDirection(3);
	    	zombie1Animation.setup(getContext(), R.drawable.z4, w, h, 5, 1);
		} else {
			//zombie 1
	    	zombie1Animation = new ZombieSpriteEngine(true);
	    	zombie1Animation.setDirection(2);
	    	zombie1Animation.setup(getContext(), R.drawable.z1, w, h, 10, 1);	
	    	
	    	//zombie 2
			zombie2Animation = new ZombieSpriteEngine(true);
			zombie2Animation.setDirection(0);
	    	zombie2Animation.setup(getContext(), R.drawable.z2, w, h, 8, 1);
	    	
	    	//zombie 3
	    	zombie3Animation = new ZombieSpriteEngine(true);
			zombie3Animation.setDirection(2);
	    	zombie3Animation.setup(getContext(), R.drawable.z3, w, h, 8, 1);
	    	
	    	//zombie 4
	    	zombie4Animation = new ZombieSpriteEngine(true);
			zombie4Animation.setDirection(3);
	    	zombie4Animation.setup(getContext(), R.drawable.z4, w, h, 5, 1);
		}    	
        // Requests the first draw; onDraw keeps the redraw loop going from then on.
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);        
        if(zombie1Animation != null)
        	zombie1Animation.draw(canvas);
        if(zombie2Animation != null)
       		zombie2Animation.draw(canvas);
       	if(zombie3Animation != null)
       		zombie3Animation.draw(canvas);
       	if(zombie4Animation != null)
       		zombie4Animation.draw(canvas);
       
        // Schedules the next frame 200 ms out, so the view redraws about five times a second for
        // as long as it keeps being drawn.
        this.postInvalidateDelayed(200);
    }    

    @Override
    public boolean onTouchEvent(MotionEvent e) 
    {
    	if(zombie1Animation != null)
        	zombie1Animation.onTouch(e);
        if(zombie2Animation != null)
       		zombie2Animation.onTouch(e);
       	if(zombie3Animation != null)
       		zombie3Animation.onTouch(e);
       	if(zombie4Animation != null)
       		zombie4Animation.onTouch(e);
       	// Returning true claims every gesture, so the view keeps receiving the rest of it even
       	// when no engine is built.
       	return true;
    }
}
