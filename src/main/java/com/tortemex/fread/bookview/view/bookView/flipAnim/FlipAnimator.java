/*
 * Interpolates a point from a start to a target over a fixed time, and is polled rather than timer
 * driven. startAnimation or startXAnimation records the endpoints and the wall-clock start. Each
 * update call then eases the elapsed fraction and rounds the new position to whole units, which
 * getCurrentX and getCurrentY read.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public class FlipAnimator {
	
	private double startX;
	private double startY;
	private double targetX;
	private double targetY;
	private double currentX;
	private double currentY;
	private double deltaX;
	private double deltaY;
	private int duration;
	private float durationInverse;
	private long startTime;
	
	private boolean finished = true;
	
	private final float speed = 16;
	
	private boolean hasX = false;
	private boolean hasY = false;
	
	// viscous-fluid style easing of the normalized time
	private float easeOut(float b) {
	
		// Time is scaled by 16, so the curve is near 1 a quarter of the way in: b=0.1 gives about
		// 0.653 and b=0.25 about 0.969. Both pieces meet at 1/e when a=1.
		float a = b*speed;
	    if (a < 1) {
	        return a - (1 - (float)Math.exp(-a));
	    }
	    float start = 0.36787944117f;   // 1/e == exp(-1)
	    return (1 - (float)Math.exp(1 - a)) * 0.63212055f + start;
	    
	}
	
	private long currentTime() {
		long time = System.currentTimeMillis();
		return time;
	}
	
	public void startAnimation(
			double startX, double startY,
			double targetX, double targetY,
			int duration) { 
		
		finished = false;
		
		this.currentX = startX;
		this.startX = startX;
		this.targetX = targetX;
		this.deltaX = this.targetX - this.startX;
		
		this.currentY = startY;
		this.startY = startY;
		this.targetY = targetY;
		this.deltaY = this.targetY - this.startY;

		this.duration = duration;
		this.startTime = currentTime();
		this.durationInverse = 1.0f / this.duration;
		
		hasX = true;
		// A still Y gets a dummy 0-to-1 range and hasY false, so update neither moves it nor waits
		// for it.
		if (0.0 == deltaY) {
			hasY = false;
			currentY = startY;
			this.startY = 0;
			this.targetY = 1;
			this.deltaY = this.targetY - this.startY;
		} else {
			hasY = true;
		}
		
	}
	
	public void startXAnimation(double startX, double targetX, int duration) { 
		
		finished = false;
		
		// currentX starts at startX until the first update.
		this.currentX = startX;
		this.startX = startX;
		this.targetX = targetX;
		this.deltaX = this.targetX - this.startX;
		
		this.currentY = 0;
		this.startY = 0;
		this.targetY = 1;
		this.deltaY = targetY - startY;
		
		this.duration = duration;
		this.startTime = currentTime();
		this.durationInverse = 1.0f / this.duration;
		
		this.hasX = true;
		this.hasY = false;
		
	}
	
	/**
	 * Returns false only once already finished; the call that finishes snaps to the target and
	 * still returns true. Example: moving from 300 to 0 over 600ms, at 60ms t≈0.653, so currentX =
	 * 300 + round(-195.9) = 104.
	 */
	public boolean update() { 
		
		if (finished) { 
			return false;
		}
		
		int timeFromStart = (int)(currentTime() - startTime);
		if (timeFromStart < duration && 
			(hasX &&  Math.abs(currentX - targetX) > 0 || !hasX) &&
			(hasY &&  Math.abs(currentY - targetY) > 0 || !hasY)) { 
			
			float t = this.easeOut(timeFromStart * durationInverse);
			
			if (hasX) { 
				currentX = this.startX + ((double)Math.round(t * this.deltaX));
			}
			
			if (hasY) { 
				currentY = this.startY + ((double)Math.round(t * this.deltaY));
			}
			
		} else { 
			this.finish();
		}
		
		return true;
		
	}
	
	public double getStartX() { 
		return this.startX;
	}
	
	public double getTargetX() { 
		return this.targetX;
	}
	
	public double getCurrentX() { 
		return this.currentX;
	}
	
	public double getCurrentY() { 
		return this.currentY;
	}
	
	public void finish() { 
		this.currentX = this.targetX;
		if (hasY) {
			this.currentY = this.targetY;
		}
		this.finished = true;
	}
}
