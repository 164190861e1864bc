/*
 * Draws a random numeric code onto a Bitmap and keeps the digits for later checking. createBitmap
 * makes a new code, paints each digit at a jittered position in a random color, then draws random
 * lines across it; getCode returns the code from the latest drawing. Digit spacing is derived from
 * width and height, and a static cached instance is reused until a caller asks for other sizes.
 */
package com.teltavik.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

//随机数字验证码的生成工具类   
public class VerificationCode{   
    private static VerificationCode instance = null;        
    
    /**
     * Rebuilds the cached instance only when a size differs, so calls with the same sizes share
     * one object and its last code.
     */
    public static VerificationCode getInstance(int w,int h,int fontSize) {
    	if(instance == null || instance.width != w || instance.height != h || instance.fontSize != fontSize){
    		instance = new VerificationCode(w,h,fontSize);
    	}
    	return instance;
    }
    
    /**
     * Returns whatever instance is cached, possibly one with custom sizes, and builds a default
     * one only if none exists.
     */
    public static VerificationCode getInstance(){
    	if(instance == null){
    		instance = new VerificationCode();
    	}
    	
    	return instance;
    }

    /** 
     * 验证码图片的宽度 
     */  
    private int width = 120;
      
    /** 
     * 验证码图片的高度 
     */  
    private int height = 50;
      
    /** 
     * 验证码字体的大小 
     */  
    private int fontSize = 20;
      
    /** 
     * 每个字符 x 坐标的固定增量 
     */  
    private int defaultXStep = width / 12;
      
    /** 
     * 每个字符 x 坐标的随机增量范围 
     */  
    private int defaultXJitter = width/6;  
      
    /** 
     * 字符 y 坐标的基准值 
     */  
    private int defaultYOffset =  height*2/3;  
      
    /** 
     * y 坐标的随机增量范围 
     */  
    private int defaultYJitter = height/6;  
      
    /** 
     * 实际使用的字符位置参数 
     */  
    private int xStep = defaultXStep;
    /**
     * With the default 120x50 image these are a step of 10, jitter 20, baseline 33 and vertical
     * jitter 8.
     */
    private int xJitter = defaultXJitter;
    private int yOffset = defaultYOffset;
    private int yJitter = defaultYJitter;
      
    /** 
     * 默认字符个数 
     */  
    private int defaultCodeLength = 4;
      
    /** 
     * 默认干扰线条数 
     */  
    private int defaultLineCount = 3;
      
    /** 
     * 实际字符个数 
     */  
    private int codeLength = defaultCodeLength;
      
    /** 
     * 实际干扰线条个数 
     */  
    private int lineCount = defaultLineCount;
      
    /** 
     * 随机字符的取值范围 
     */  
    private static final char[] charFont = {   
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'  
        };  
      
    private Random random = new Random();
      
    //验证码字符串 
    private String code;  
    /**
     * currentX accumulates across the digits of one drawing; currentY is set afresh for each
     * digit.
     */
    private int currentX;  
    private int currentY;  
      
    /** 
     * 构造一个带有默认参数的新创建实例 
     */  
    public VerificationCode() {   
    }
      
    /** 
     * 根据参数初始化一个新创建的实例 
     *  
     * @param width 图片宽度 
     * @param height 图片高度 
     * @param fontSize 画笔字体大小 
     */  
    public VerificationCode(final int width, final int height, final int fontSize) {   
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
          
        // Recomputed because the field initializers ran with the default size.
        defaultXStep = this.width / 12;
        defaultXJitter = this.width/6;
        defaultYOffset = this.height*2/3;
        defaultYJitter = this.height/6;
          
        xStep = defaultXStep;
        xJitter = defaultXJitter;
        yOffset = defaultYOffset;
        yJitter = defaultYJitter;
    }
      
    public Bitmap createBitmap() { 
        currentX = 0;   
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);  
//      ARGB_8888 用4个字节来表示每个像素点的颜色   
          
        Canvas canvas = new Canvas(bitmap); 
        // A new code is made on every call, replacing the one getCode returns.
        code = createCode();   
        canvas.drawColor(Color.WHITE);         
        Paint paint = new Paint();   
        paint.setTextSize(fontSize);           
          
        //绘制字符  
        for (int i = 0; i < code.length(); i++) {   
            randomTextStyle(paint);   
            // Each digit moves right by xStep plus up to xJitter - 1; with defaults four digits
            // advance at most 4 * 29 = 116 pixels, inside the 120-pixel width.
            randomPadding();
            canvas.drawText(code.charAt(i)+"",currentX, currentY, paint);   
        }  
          
        //绘制干扰线  
        for (int i = 0; i < lineCount; i++) {   
            // Drawn after the digits so the lines cross them; this changes the shared paint's
            // color and stroke.
            drawLine(canvas, paint);   
        }   
          
        canvas.save( Canvas.ALL_SAVE_FLAG );//保存   
        canvas.restore();   
         
        return bitmap;   
    }  

    public String getCode() {
        return code;
    }
      
    // 生成随机数字  
    private String createCode() {   
        StringBuilder buffer = new StringBuilder();   
        for (int i = 0; i < codeLength; i++) {   
            // Digits are picked independently, so repeats and a leading zero are possible, and the
            // code stays a string.
            buffer.append(charFont[random.nextInt(charFont.length)]);   
        }
        return buffer.toString();   
    }  
      
    //绘制干扰线  
    private void drawLine(Canvas canvas, final Paint paint) {   
        int color = randomColor();   
        int startX = random.nextInt(width);   
        int startY = random.nextInt(height);   
        int stopX = random.nextInt(width);   
        int stopY = random.nextInt(height);   
        paint.setStrokeWidth(1);   
        paint.setColor(color);   
        canvas.drawLine(startX, startY, stopX, stopY, paint);   
    }  
      
    // 生成随机颜色   
    private int randomColor() {   
        return randomScaledColor (1);
    }  
      
    // 生成给定倍数的随机颜色   
    private int randomScaledColor(final int scale) {   
        // Each channel is 0..255 divided by scale, so larger scales give darker colors.
        int red = random.nextInt(256) / scale;   
        int green = random.nextInt(256) / scale;   
        int blue = random.nextInt(256) / scale;   
        return Color.rgb(red, green, blue);   
    }  
      
    //设置文字颜色、粗体和倾斜  
    private void randomTextStyle(final Paint paint) {   
        int color = randomColor();
        paint.setColor(color);   
        paint.setFakeBoldText(random.nextBoolean());
        float textSkewX = random.nextInt(11)/10;   
        textSkewX = random.nextBoolean() ? textSkewX : -textSkewX;
        paint.setTextSkewX(0);   
    }  
      
    //调用此方法，控制文字位置   
    private void randomPadding() {   
        // nextInt needs a positive bound, so a width or height below 6 makes a jitter zero and
        // throws IllegalArgumentException.
        currentX += xStep + random.nextInt(xJitter);   
        currentY = yOffset + random.nextInt(yJitter);   
    }  
}
