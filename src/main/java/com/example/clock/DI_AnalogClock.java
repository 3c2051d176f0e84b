/*
 * Draws an analog clock as a custom view. It paints a full-screen background, a tick dial, a date
 * widget showing the day of the month, and hour, minute and second hands that each rotate about
 * one shared center. Each image comes from a Base64 string in the preference singleton when its
 * flag is set, and from a bundled drawable otherwise. getAllBitmap loads and rescales the images,
 * and both the constructor and config run it. config must be called before the view can draw,
 * because onDraw returns early while paint is null.
 */
package com.example.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import com.wellafen.sunflowerclock.R;

import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "DrawAllocation", "NewApi" }) 
public class DI_AnalogClock extends View {
		private int radius;
		private float x, y;
		private Paint paint;
		private boolean displayHandSec;
		int width,height;
		private Calendar cal;
		private Bitmap background; 
		private Bitmap widget,widgetScaled;
		private Bitmap clockhour,clockminit,clocksecond ;
		private Bitmap clockDial,clockDialScaled;
		// final_x and final_y hold the clock center in view pixels and are computed in onDraw. s_x
		// and s_y hold the position from config, truncated to int, in a 720 by 1280 reference
		// space.
		int final_height,final_width,final_x,final_y,s_x,s_y;
		private Bitmap mHourHandBit,mMinuteHandBit,mSecondHandBit;
		DI_PrefManager settings;
		
		// Holds -1 here, so config takes the scaling branch for any size other than -1.
		private int sizeScaled=-1;
		int siz;
		Context con;
		public DI_AnalogClock(Context context) {
			super(context);
			con = context;
			this.cal = Calendar.getInstance();
			settings = DI_PrefManager.getInstance(context);
			// settings must be assigned before this call, because getAllBitmap reads the flags and
			// stored images through it.
			getAllBitmap();
		}
		// Stores position, view size, time and paint for the next draw, reloads every bitmap, then
		// scales the dial, widget and hands.
		public void config(float x, float y, int size, int width, int height, Date dte, Paint paint,boolean displayHandSec) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.paint = paint;
			s_x=(int)x;
			s_y=(int)y;
			this.displayHandSec = displayHandSec;
			// The hands are drawn from this stored time, while the date text in onDraw reads the
			// current time.
			this.cal.setTime(dte);
			getAllBitmap();
			// Each image becomes a size-by-size square whatever its aspect ratio. radius is half
			// of size, so a size of 400 gives 200.
			if (size != this.sizeScaled) {
				this.clockDialScaled = Bitmap.createScaledBitmap(this.clockDial, size, size, false);
				this.widget=Bitmap.createScaledBitmap(this.widget, size, size, false);
				this.radius = size / 2;
				clockhour = Bitmap.createScaledBitmap(mHourHandBit, size, size, false);
				clockminit= Bitmap.createScaledBitmap(mMinuteHandBit, size, size, false);
				clocksecond= Bitmap.createScaledBitmap(mSecondHandBit, size, size, false);
			} else {
				this.clockDialScaled = this.clockDial;
				this.widgetScaled = this.widget;
				this.clockhour = this.mHourHandBit;
				this.clockminit = this.mMinuteHandBit;
				this.clocksecond = this.mSecondHandBit;
			}

		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (this.paint == null)
				return;

			 // Paint background
			 canvas.drawBitmap(background, new Matrix(), null);
			 // Two-digit day of the month, so the 5th gives "05".
			 Date c = Calendar.getInstance().getTime();
			 String formattedDate = (String) DateFormat.format("dd", c);
			 
             Drawable d1=new BitmapDrawable(getResources(), clockDialScaled);
             int w1=d1.getIntrinsicWidth();
             int h1=d1.getIntrinsicHeight();
             
             // A new BitmapDrawable has empty bounds, so left and top are 0. This line maps the
             // stored position onto the view: s_x 360 with width 1080 gives 360*1080/720 = 540,
             // with the multiplication done before the division.
             final_x=d1.getBounds().left+(s_x*width)/720;
             final_y=d1.getBounds().top+(s_y*height)/1280;
             final_width=((s_x*width)/720)+w1/2;
             final_height=((s_y*height)/1280)+h1/2;
	    	 
             // The box spans two thirds of the intrinsic size around the center. A 1080-wide dial
             // centered at 540 gets left 180 and right 900.
             d1.setBounds(final_x-w1/3, final_y-h1/3, final_x+w1/3, final_y+h1/3);
	    	 d1.draw(canvas);
			 canvas.save();
	    	 
			 // The date widget image is drawn over the dial in the same centered two-thirds box.
			 Drawable d2=new BitmapDrawable(getResources(), widget);
             w1=d2.getIntrinsicWidth();
             h1=d2.getIntrinsicHeight();
             
			 d2.setBounds(final_x-w1/3, final_y-h1/3, final_x+w1/3, final_y+h1/3);
			 
			 d2.draw(canvas);

			 Paint textPaint = new Paint();
			 textPaint.setColor(Color.TRANSPARENT);
    		 textPaint.setStyle(Paint.Style.FILL);
    		 textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
			 canvas.drawPaint(textPaint);
			 if(settings.getIsSetWidget()){
				 	// Color.parseColor throws IllegalArgumentException on text it cannot parse, so
				 	// the widget flag needs a valid stored color.
				 	textPaint.setColor(Color.parseColor(settings.getClockTextColor()));
			 }else{
					textPaint.setColor(Color.WHITE);
			 }
			
			 // Text size is one fifteenth of the dial box width in integer pixels, so a 720-wide
			 // box gives 48.
			 textPaint.setTextSize(d1.getBounds().width()/15);
			 // At this point h1 holds the widget's intrinsic height, not the dial's.
			 canvas.drawText(formattedDate , ((final_x-width/50)+3), ((final_y+h1/2)-(d1.getBounds().height()/3))-5, textPaint );
			 // Each hand is drawn between save and restore, so its rotation about the center does
			 // not carry over to the next hand.
			 canvas.save();
			 float mSeconds = cal.get(Calendar.SECOND);
			 float mMinutes = cal.get(Calendar.MINUTE);
			 // The hour angle adds the minute fraction: 15:30 gives (15 + 0.5) / 12 * 360 = 465
			 // degrees, which points the same way as 105.
			 float mHours = cal.get(Calendar.HOUR_OF_DAY);
	    	 	Drawable mHourHand = new BitmapDrawable(getResources(), clockhour);
	    	 	Drawable mMinuteHand = new BitmapDrawable(getResources(), clockminit);
	    	 	Drawable mSecondHand = new BitmapDrawable(getResources(), clocksecond);

		    // draw the hour hand
			 canvas.rotate((mHours + mMinutes / 60.f) / 12.f * 360.f, final_x, final_y);
			    	 w1=mHourHand.getIntrinsicWidth();
				     h1=mHourHand.getIntrinsicHeight();
				     mHourHand.setBounds(final_x-w1/3, final_y-h1/3, final_x+w1/3, final_y+h1/3);
				     mHourHand.draw(canvas);
				     canvas.restore();
				     canvas.save();

		    // draw the minute hand.
			 canvas.rotate(mMinutes / 60.f * 360.f, final_x, final_y);//rotate the canvas	    
					 // The minute angle ignores seconds, so the hand moves in whole-minute steps;
					 // 30 minutes gives 180 degrees.
					 w1=mMinuteHand.getIntrinsicWidth();
				     h1=mMinuteHand.getIntrinsicHeight();
				     mMinuteHand.setBounds(final_x-w1/3, final_y-h1/3, final_x+w1/3, final_y+h1/3);
				     mMinuteHand.draw(canvas);
				     canvas.restore();
			    
				     canvas.save();
		    // draw the second hand
			 canvas.rotate(mSeconds / 60.f * 360.f, final_x, final_y);// rotate the canvas
			 	 // 45 seconds gives 45 / 60 * 360 = 270 degrees.
			 	 w1=mSecondHand.getIntrinsicWidth();
	    	 	 h1=mSecondHand.getIntrinsicHeight();
	    	 	 mSecondHand.setBounds(final_x-w1/3, final_y-h1/3, final_x+w1/3, final_y+h1/3);
			 	 mSecondHand.draw(canvas);
				 canvas.restore();

		}
		// Looks up the platform dimension by name. getIdentifier returns 0 when the name is not
		// found, which yields a height of 0.
		public int getNavigationBarHeight(Context pContext) {
			 
		        Resources resources = pContext.getResources();
		         
		        int resourceId =  resources.getIdentifier(
		            "navigation_bar_height", "dimen", "android");
		        if (resourceId > 0) {
		        	return resources.getDimensionPixelSize(resourceId);
		        }
		        return 0;
		    }

		// Picks the stored image when its flag is set and the bundled drawable otherwise. Every
		// image except the background is then scaled to screen width through getResize.
		private void getAllBitmap(){

			if(settings.getIsSetBackground()){
				background = decodeBase64(settings.getClockBackground());
			}else{
				background = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
			}
			int siz  = getNavigationBarHeight(con);
			DisplayMetrics displaymetrics = con.getApplicationContext().getResources().getDisplayMetrics();
	        int screen_width = displaymetrics.widthPixels;
	        int screen_height = displaymetrics.heightPixels;
	        // The background is stretched to the screen height plus the navigation bar height, so
	        // 1920 plus 126 gives 2046.
	        background = Bitmap.createScaledBitmap(background,screen_width,(screen_height+siz), false);

			if( settings.getIsSetTick()){
				clockDial = decodeBase64(settings.getClockTick());
			}else{
				clockDial = BitmapFactory.decodeResource(getResources(),
							R.drawable.ticks_c1);
			}
						clockDial=getResize(clockDial);
			if( settings.getIsSetHands()){
				    // All three hands share one flag, so they are always replaced together.
				    mHourHandBit=decodeBase64(settings.getHours());
				    mMinuteHandBit=decodeBase64(settings.getMinutes());
				    mSecondHandBit=decodeBase64(settings.getSecond());
			}else{
			
					mHourHandBit= BitmapFactory.decodeResource(getResources(), R.drawable.hour_1);
			        mMinuteHandBit = BitmapFactory.decodeResource(getResources(), R.drawable.min_1);
				    mSecondHandBit = BitmapFactory.decodeResource(getResources(), R.drawable.sec_1);
			}
				     mHourHandBit=getResize(mHourHandBit);
				     mMinuteHandBit=getResize(mMinuteHandBit);
				     mSecondHandBit=getResize(mSecondHandBit);
				     
			if(settings.getIsSetWidget()){
				    widget = decodeBase64(settings.getClockWidget());
			}else{
				
			
					widget = BitmapFactory.decodeResource(getResources(), R.drawable.date_1);
					
			}
			    widget=getResize(widget);
		}
		// scales the bitmap to the screen width, keeping its aspect ratio
		public Bitmap getResize(Bitmap bitmap){
		    DisplayMetrics displaymetrics = con.getApplicationContext().getResources().getDisplayMetrics();
	        int screen_width = displaymetrics.widthPixels;
	        int screen_height = displaymetrics.heightPixels;
	        Bitmap background_resize;
	        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
	        // The height keeps the aspect ratio using integer math. A 500x250 image on a 1080-wide
	        // screen gives 1080*250/500 = 540.
	        background_resize = Bitmap.createScaledBitmap(bitmap,
	                screen_width,
	                screen_width * d
	                        .getIntrinsicHeight() / d
	                        .getIntrinsicWidth(), false);
	        return background_resize;
		}
		 public static Bitmap decodeBase64(String input) 
		 {
		        // decodeByteArray returns null when the bytes are not an image, and callers pass
		        // that result straight on to scaling.
		        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		 }
}
