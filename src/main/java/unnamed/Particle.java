/*
 * Moves and draws one dot or streak of a particle effect. Each constructor records the spawn point
 * in startX/startY and sets active to 1. The caller then calls advance or retreat once per tick
 * and draws while active stays 1. frame is a size stage: the draw methods pick a pattern by it,
 * and both move methods lower it whenever currentY is a multiple of period, clearing active once
 * it drops below 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Particle {
  // 坐标与帧数  
  public int x = 0;
  public int y = 0;
  public int direction=0;// 运动方向 
  public int speed=0;// 速度 
  public int active=0;
  public int frame=0;
  
  public int startX=0;
  public int startY=0;
  public int currentY=0;
  public int horizontalRange=0;   //水平
  public int verticalRange=0;  //垂直
  public int period=0;

  public Particle(int frame, int speed, int x, int y, int horizontalRange, int verticalRange, int period,int direction)
  {
	this.x = x;
	this.y = y;
	this.frame = frame;
	this.speed = speed;
	this.horizontalRange = horizontalRange;
	this.direction = direction;// 0--左侧，1--右侧
	this.verticalRange = verticalRange;
	this.period = period;
	this.startX = x;
	this.startY = y;
	active = 1;  
  }
  /**
   * Leaves direction at its field default of 0, so advance first drifts left.
   */
  public Particle(int frame, int speed, int x, int y, int period,int verticalRange,int horizontalRange) 
  {
	this.x = x;
	this.y = y;
	this.frame = frame;
	this.speed = speed;
	this.period = period;
	this.verticalRange = verticalRange;
	this.horizontalRange=horizontalRange;
	this.startX = x;
	this.startY = y;
	active = 1; 
	
   }
/**
 * 按帧数描绘着色的粒子
 * @param g
 * @param color
 */
public final void drawTinted(Graphics g,int color) {
	g.setColor(color);
	// Single pixels are drawn as zero-length lines; frames 2 to 5 grow from one pixel to a 3x3
	// block, mixing the given color with white, and any other frame draws nothing.
	switch (this.frame) {
	case 1:
		g.drawLine(x, y, x, y);
		break;

	case 2:
	    g.drawLine(x, y, x, y);	
		g.setColor(0xffffff);
	    g.drawLine(x, y, x, y+1);
	    g.setColor(color);
	    g.drawLine(x+1, y, x+1, y+1);
		break;
		
	case 3:
		g.drawLine(x, y, x, y);	
	    g.drawLine(x, y, x, y+1);
	    g.setColor(0xffffff);
	    g.drawLine(x+1, y, x+1, y);
	    g.setColor(color);
	    g.drawLine(x+1, y+1, x+1, y+1);
		break;
		
	case 4:
		g.drawLine(x, y, x, y);
		g.setColor(0xffffff);
		g.drawLine(x+1, y, x+1, y);
		g.drawLine(x-1, y, x-1, y);
		g.setColor(color);
		g.drawLine(x, y+1, x, y+1);
		g.drawLine(x, y-1, x, y-1);
		break;
	
	case 5:
		g.drawLine(x, y, x, y);		
		g.drawLine(x+1, y, x+1, y);
		g.drawLine(x-1, y, x-1, y);
		g.drawLine(x, y+1, x, y+1);
		g.drawLine(x, y-1, x, y-1);
		g.setColor(0xffffff);
		g.drawLine(x+1, y+1, x+1, y+1);
		g.drawLine(x-1, y-1, x-1, y-1);
		g.setColor(color);
		g.drawLine(x-1, y+1, x-1, y+1);
		g.drawLine(x+1, y-1, x+1, y-1);
		break;
		
	default:
		break;
	}
  }
  /**
   * 
   * @param g--按帧数描绘竖直的彩色线段 
   */
  public final void drawHighlight(Graphics g) {
	// Draws a vertical streak upward from (x, y) whose length depends on frame, reaching 16 pixels
	// above at frame 3.
	switch (this.frame) {
	case 1:
		g.setColor(0xCC6666);
		g.drawLine(x, y, x, y-2);
		break;

	case 2:
		g.setColor(0xFFCC00);
		g.drawLine(x, y, x, y-2);
		g.setColor(0xCC6666);
		g.drawLine(x, y-2, x, y-4);
		break;
		
	case 3:
		g.setColor(0xCC6666);
		g.drawLine(x, y, x, y-4);
		g.setColor(0xFFCC00);
		g.drawLine(x, y-4, x, y-8);
		g.setColor(0xCC6666);
		g.drawLine(x, y-8, x, y-16);
		break;
		
	case 4:
		g.setColor(0xFFCC00);
		g.drawLine(x, y, x, y-12);
		break;
	
	case 5:
		g.setColor(0xCC6666);
		g.drawLine(x, y, x, y-15);
		break;
		
	default:
		break;
	}
}
	/**
	 * 控制按某个方向的运动
	 */
  public final void advance() {
	y +=speed; 
	currentY=startY+y; 
	// A zero period makes this modulo throw ArithmeticException. Example: startY 10, y 10, speed 2
	// gives currentY 22, then 24, so with period 4 frame drops on the second call.
	if(currentY%period==0){
	   if (--this.frame < 1) {
		  this.active = 0;
		}
	}
	if(y>startY+verticalRange) this.active = 0;
	
	 
	// Sways one pixel per call between startX-horizontalRange and startX+horizontalRange; with
	// startX 50 and range 3, x steps 49, 48, 47, 46 and direction flips once x falls below 47.
	if (direction == 0) { 
			if ((--x) < startX-horizontalRange) {
				direction = 1;
		}
	}else {
		if ((++x) > startX+horizontalRange) {//向右
			direction = 0;//左
		}
	}
  }
  public final void retreat() {
	y -=speed; 
	currentY=startY-y; 
	if(currentY%period==0){
	   if (--this.frame < 1) {
		  this.active = 0;
		  }
	   }
	// horizontalRange here picks how far the particle may rise: verticalRange minus 20, minus 10,
	// or the full verticalRange; any other value leaves only frame exhaustion to end it, and on
	// stopping y snaps back to startY.
	switch(this.horizontalRange){//动画效果
	  case 1:
		  if(y<startY-(this.verticalRange-20)) { this.active = 0; y=startY; }
		  break;
	  case 2:
		 if(y<startY-(this.verticalRange-10)) { this.active = 0; y=startY; }
	     break;
	  case 3:
		 if(y<startY-this.verticalRange) { this.active = 0; y=startY; }
		 break;
	  default:	 break;
    }
   } 
 }
