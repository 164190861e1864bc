/*
 * Bundles unrelated static helpers with one shared settings object. getInstances lazily creates a
 * single Utilities whose string fields are set and read through plain accessors. The static side
 * loads asset images into Bitmaps, converts between bytes, ints, strings and Calendar times,
 * splits strings, formats sizes and percentages, and hashes strings with a hand-written MD5. That
 * hash runs as md5Init, md5Update, md5Final over static state that each call resets and
 * overwrites, so one hash must finish before the next begins.
 */
package com.teltavik.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Utilities {
	private static ByteArrayOutputStream _bas = new ByteArrayOutputStream();
    private static DataOutputStream _d = new DataOutputStream(_bas);
   
	  /**
	   * Instance string settings held by the shared object from getInstances; each has a plain
	   * getter and setter, and nothing else in this class reads them.
	   */
	  private String encrypt = "";
	  private String consumePrice = "";
	  private String payfee = "";
	  
	  private String mdn = "";
	  private String md5passwd = "";
	  private String command = "01";
	  private String  vac_command = "02";
	  private String feetype = "12";
	  private String unSub_feetype = "01";
	  private String cpparam = "000000000000";
	  
	  private static Utilities inst;
	    public String getUnSub_feetype() {
			return unSub_feetype;
		}



		public void setUnSub_feetype(String unSub_feetype) {
			this.unSub_feetype = unSub_feetype;
		}



		public String getVac_command() {
			return vac_command;
		}



		public void setVac_command(String vac_command) {
			this.vac_command = vac_command;
		}



		public String getCommand() {
			return command;
		}



		public void setCommand(String command) {
			this.command = command;
		}



		public String getFeetype() {
			return feetype;
		}



		public void setFeetype(String feetype) {
			this.feetype = feetype;
		}



		public String getCpparam() {
			return cpparam;
		}



		public void setCpparam(String cpparam) {
			this.cpparam = cpparam;
		}


	    
	    /**
	     * Creates the object on the first call and returns that same object afterwards, so values
	     * written through one caller's setters are seen by every later caller.
	     */
	    public static Utilities getInstances()
	    {
	    	if(inst == null)
	    	{
	    		inst = new Utilities();
	    	}
	        return inst;
	    }
	    
	    public String getPayfee() {
			return payfee;
		}

		public void setPayfee(String payfee) {
			this.payfee = payfee;
		}

		public String getConsumePrice() {
			return consumePrice;
		}
	    /**
	     * Reads the whole asset into memory, then decodes it twice with the same options: the
	     * first pass, with inJustDecodeBounds set, only fills in the image dimensions and returns
	     * no pixels, and the second produces the Bitmap. Returns null if the asset cannot be
	     * opened, and BitmapFactory also returns null for bytes it cannot decode.
	     */
	    public Bitmap getBitMapDrawable(Context context,String assetsFile) { 
	        Bitmap bitmap = null;
	        InputStream is = null; 
	        try { 
	            is = context.getAssets().open(assetsFile); 
	            byte[] buffer=readInputStream(is); //先读取inputstream到byte[](用自己写的方法就可以)
	            BitmapFactory.Options options = new BitmapFactory.Options(); 
	            options.inJustDecodeBounds = true; 
	            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options); 
	            options.inJustDecodeBounds = false; 
	            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options); 
	           
	        } catch (IOException e) { 
	            e.printStackTrace(); 
	        } finally { 
	            try { 
	                if (is != null) { 
	                    is.close(); 
	                } 
	            } catch (IOException e) { 
	                e.printStackTrace(); 
	            } 
	        } 
	        return bitmap;
	    }
	    /**
	     * Copies the stream in 1024-byte chunks until read returns -1 and returns everything
	     * collected. A failed read is printed, not thrown, and the bytes gathered before it are
	     * returned. The input stream is closed here, so callers must not reuse it.
	     */
	    public byte[] readInputStream(InputStream instream) { 
	       byte[] data=null;
	        ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
	        byte[] buffer = new byte[1024]; 
	        int len = -1; 
	        try {
			while( (len = instream.read(buffer) ) != -1){ 
			            outstream.write(buffer, 0, len); 
			            
			        } 
			        outstream.flush(); 
			        
			} catch (IOException e) {
				e.printStackTrace();
			}
	        data=outstream.toByteArray();
	        try {
				instream.close();
				outstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	        
	        return data;
	    }  

		public void setConsumePrice(String consumePrice) {
			this.consumePrice = consumePrice;
		}

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public String getMd5passwd() {
			return md5passwd;
		}

		public void setMd5passwd(String md5passwd) {
			this.md5passwd = md5passwd;
		}

		public String getEncrypt() {
			return encrypt;
		}

		public void setEncrypt(String string) {
			this.encrypt = string;
		}

	/**
	 * Returns null instead of throwing when decoding fails, including for a null array, since
	 * every Throwable is caught.
	 */
	public static String UTF8_decode(byte[] data) {
		String sTemp = null;
		try {
			sTemp = new String(data, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return sTemp;
	}
	
	/**
	 * Turns the string into its UTF-8 bytes; a null input yields null because the
	 * NullPointerException is caught.
	 */
	public static byte[] UTF8_decode(String input) {
		byte[] encodeArray = null;
		try {
			encodeArray = input.getBytes("UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encodeArray;
	}
	
	/**
	 * Shifting right by 10 divides by 1024 and drops the remainder, so 5000 bytes gives "4K" and
	 * anything under 1024 gives "0K".
	 */
	public static String getSize(int fileSize)
	{
		String size = (fileSize >> 10) +"K";
		return size;
	}
	
	/**
	 * Rounds the loaded byte count to whole kilobytes, counting a remainder above 100 bytes as one
	 * more, then expresses that as a share of fileSize. For fileSize 4096, loadSize 2148 is 2 KB
	 * with exactly 100 left over, so 2*1024*100/4096 gives "50%"; loadSize 2200 leaves 152,
	 * becomes 3 KB and gives "75%".
	 */
	public static String getPercent(int loadSize,int fileSize)
	{
		// The integer division happens before the float assignment, so tmp always holds a whole
		// number of kilobytes.
		float tmp = loadSize / 1024;
		if(loadSize % 1024 > 100)
		{
			tmp += 1;
		}
		// An empty or unknown total reports 0% instead of being divided into.
		if(fileSize == 0)
		{
			return  "0%";
		}
		// tmp is in kilobytes and fileSize in bytes.
		int total = (int) (tmp * 1024 * 100 / fileSize);
		// Rounding up can overshoot the real size: loadSize and fileSize both 4000 give 4 KB,
		// which is 102%, so the result is capped at 100.
		if(total > 100)
		{
			total = 100;
		}
		String percent = total + "%";
		return percent;
	}
	
			
	/**
	 * Any failure is printed and swallowed; an interruption sets the thread's interrupt flag again
	 * so code further up can still see it, and the sleep ends early.
	 */
	public static void sleep(long milsecond)
	{
		try
		{
			Thread.sleep(milsecond);
		} catch (Exception e1)
		{
			if (e1 instanceof InterruptedException) Thread.currentThread().interrupt();
			e1.printStackTrace();
		}
	}
    // first 4 bytes, big-endian, to int
	public static int bytes2int(byte[] b) { 
		
		// Each pass shifts the result left one byte and ORs in the next byte masked to 0..255, so
		// {0x00,0x00,0x01,0x02} gives 258. The array needs at least four elements, and bytes after
		// the fourth are ignored.
		int mask=0xff;
		int temp=0;
		int res=0;
		for(int i=0;i<4;i++){
			res<<=8;
			temp=b[i]&mask;
			res|=temp;
		}
		return res;
	} 
	
	// int to 4 bytes, big-endian
	public static byte[] int2bytes(int num) { 
		
		byte[] b=new byte[4];
		for(int i=0;i<4;i++){
			// The unsigned shift takes bytes from the most significant down, so 258 becomes
			// {0,0,1,2} and -1 becomes four 0xff bytes; bytes2int reverses this.
			b[i]=(byte)(num>>>(24-i*8));
		}
		return b;
	}  
	
	/**
     * Splits a string at every occurrence of a single character.
     * 
     * @param src
     *            String to split
     * @param separator
     *            separator character
     * @return String[]
     */
    public static String[] splitString(String src, char separator) {
        int position = 0;
        int index2 = 0;
        Vector newArr = new Vector();
        char char1 = separator;
        int j = 0;
        // Adjacent and trailing separators yield empty strings, so "a,,b" split on ',' gives "a",
        // "" and "b".
        while ((j = src.indexOf(char1, position)) != -1) {
            newArr.addElement(src.substring(position, j));
            position = j + 1;
        }
        // The text after the last separator is always added, so the result has at least one
        // element and an empty source gives one empty string.
        newArr.addElement(src.substring(position));
        String arr_str[] = new String[newArr.size()];
        newArr.copyInto(arr_str);
        return arr_str;
    }

    /**
     * Cut String
     * 
     */
    public static String[] splitString(String srcStr, String divi_str){
        /* cut string */
        Vector v = new Vector();
        String dividedStr = "";
        // Repeatedly cuts off the text before the first match and drops the match from srcStr, so
        // "a::b::" with "::" gives "a", "b" and a trailing ""; whatever is left after the last
        // match is added at the end.
        int idx_st = srcStr.indexOf(divi_str);
        while (idx_st >= 0) {
            dividedStr = srcStr.substring(0, idx_st);
            srcStr = srcStr.substring(idx_st+divi_str.length(), srcStr.length());
            idx_st = srcStr.indexOf(divi_str);
            v.addElement(dividedStr);
                  }
        v.addElement(srcStr);
     
        String[] return_str = new String[v.size()];
        if (v.size()>0) {
         for (int i=0;i<v.size();i++) {
          return_str[i]=(String)v.elementAt(i);
         }
        }   
        return return_str;
       }
	
	/**
	 * Parses text shaped year-month-day hour:minute:second, with one space between date and time,
	 * into epoch milliseconds in the default time zone. The 1-based month in the text is converted
	 * to Calendar's 0-based month. A missing part throws ArrayIndexOutOfBoundsException and a
	 * non-numeric field throws NumberFormatException.
	 */
	public static long  string2Time(String time)
	{
		Calendar calendar=Calendar.getInstance();
		// Without this, the milliseconds of the moment getInstance ran would leak into the result,
		// and the same text could map to different times.
		calendar.set(Calendar.MILLISECOND, 0);
		
		String[] date_time=splitString(time,' ');
		String[] date=splitString(date_time[0],'-');
		String[] time1=splitString(date_time[1],':');
		
		calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
		calendar.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
		
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time1[1]));
		calendar.set(Calendar.SECOND, Integer.parseInt(time1[2]));
		
		Date date1=calendar.getTime();
		return date1.getTime();
	}
	
	/**
	 * Formats in the default time zone without zero padding, so minute 5 prints as "5". The output
	 * has the shape string2Time parses, so the two round-trip to the second, with milliseconds
	 * dropped.
	 */
	public static String  time2String(long time)
	{
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(new Date(time));
		StringBuffer timeInfo=new StringBuffer();
		
		timeInfo.append(calendar.get(Calendar.YEAR)).append("-");
		timeInfo.append(calendar.get(Calendar.MONTH)+1).append("-");
		timeInfo.append(calendar.get(Calendar.DATE)).append(" ");
		
		timeInfo.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
		timeInfo.append(calendar.get(Calendar.MINUTE)).append(":");
		timeInfo.append(calendar.get(Calendar.SECOND));
		
		return timeInfo.toString();
	}
	
	public final static String Month[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Case-insensitive lookup of a three-letter English month abbreviation, returning 1 to 12;
	 * "feb" gives 2, and an unrecognised name falls back to 1, the same as "Jan".
	 */
	public static int getMonth(String mon)
	{
		int month=1;
		for(int i=0;i<Month.length;i++)
		{
			if(mon.equalsIgnoreCase(Month[i]))
			{
				month=i+1;
			}
		}
		
		return month;
	}
	
	
	
	/**
     * MD5 per-step rotation amounts
     */

    private static int md5ShiftA = 7; 
    private static int md5ShiftB = 12; 
    private static int md5ShiftC = 17; 
    private static int md5ShiftD = 22; 
    private static int md5ShiftE = 5; 
    private static int md5ShiftF = 9; 
    private static int md5ShiftG = 14; 
    private static int md5ShiftH = 20; 
    private static int md5ShiftI = 4; 
    private static int md5ShiftJ = 11; 
    private static int md5ShiftK = 16; 
    private static int md5ShiftL = 23; 
    private static int md5ShiftM = 6; 
   	private static int md5ShiftN = 10; 
   	private static int md5ShiftO = 15; 
   	private static int md5ShiftP = 21; 
   	
   	/**
   	 * md5Final feeds the first padLen bytes of this table into md5Update, and padLen always lies
   	 * between 1 and 64, so the table's 64 bytes always suffice.
   	 */
   	private static byte[] md5Padding = 
    { 
        (byte) 0x80, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 
    }; 
   	
    /**
     * Running hash words, the message length in bits split into low and high longs, and the bytes
     * of an unfinished block. md5Init resets only the count and state; stale buffer bytes are
     * never read because the count says how many are valid.
     */
    private static long[] md5State = new long[4]; 
    private static long[] md5Count = new long[2]; 
    private static byte[] md5Buffer = new byte[64]; 
    private static String md5Hex;
    private static byte[] md5Digest = new byte[16];
    /** 
     * Computes the MD5 of a string as lowercase hex
     * @param input String 
     * @return String 
     */ 
    private static String computeMd5(String input)
    { 
        int      i; 
        md5Init(); 
        // getBytes uses the platform default charset, so a non-ASCII string hashes the bytes of
        // whatever encoding that is.
        byte[] bytes = input.getBytes();
        md5Update(bytes, bytes.length); 
        md5Final(); 
        StringBuffer buf = new StringBuffer(32);
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
        // string.
        for (i = 0; i < 16; i++) 
        { 
        	buf.append(byteToHex(md5Digest[i]));
        } 
        md5Hex=buf.toString();
        return md5Hex; 
    } 
    /* 
     * Resets the MD5 state and bit count
     */
    private static void md5Init() 
    { 
        // The bit count restarts at zero and the four words take the standard MD5 starting values.
        md5Count[0] = 0L; 
        md5Count[1] = 0L;  
        md5State[0] = 0x67452301L; 
        md5State[1] = 0xefcdab89L; 
        md5State[2] = 0x98badcfeL; 
        md5State[3] = 0x10325476L; 
    } 
    /* 
     * The four MD5 auxiliary functions
     */
    private static long md5F(long x, long y, long z){
          // These work on longs, so the complements set the upper 32 bits; only the low 32 bits
          // reach the digest, because each step truncates to int and encodeLongs keeps only the
          // low four bytes.
          return (x & y) | ((~x) & z);
    }
    private static long md5G(long x, long y, long z){
           return (x & z) | (y & (~z));
    }
    private static long md5H(long x, long y, long z){
           return x ^ y ^ z;
    }
    
    private static long md5I(long x, long y, long z){         
         return y ^ (x | (~z));
    }
    /*    
     * One MD5 step per round: add, rotate left by s in 32 bits, add b
     */
    private static long md5StepF(long a, long b, long c, long d, long x, long s, long ac)
    {
              // The sum is cut to 32 bits before rotating, and the unsigned right shift brings the
              // bits shifted out at the top back in at the bottom; with s = 7 the top 7 bits
              // become the lowest 7. Adding b as a long can leave a value wider than 32 bits or
              // negative, which the next truncation absorbs.
              a = a + md5F(b, c, d) + x + ac;
              int aloc=(int)a;
              int sloc=(int)s;
              aloc=(aloc<<sloc)|(aloc>>>(32-sloc));
              a=(long)(aloc)+b;
              return a;
              
    }
    private static long md5StepG(long a, long b, long c, long d, long x, long s, long ac)
    {
              // Same add, rotate and add as md5StepF, using the round-2 function.
              a = a + md5G(b, c, d) + x + ac;
              int aloc=(int)a;
              int sloc=(int)s;
              aloc=(aloc<<sloc)|(aloc>>>(32-sloc));
              a=(long)(aloc)+b;
              return a;
    }
    private static long md5StepH(long a, long b, long c, long d, long x, long s, long ac)
    {
              a = a + md5H(b, c, d) + x + ac;
              int aloc=(int)a;
              int sloc=(int)s;
              aloc=(aloc<<sloc)|(aloc>>>(32-sloc));
              a=(long)(aloc)+b;
              return a;
    }
    private static long md5StepI(long a, long b, long c, long d, long x, long s, long ac)
    {
              a = a + md5I(b, c, d) + x + ac;
              int aloc=(int)a;
              int sloc=(int)s;
              aloc=(aloc<<sloc)|(aloc>>>(32-sloc));
              a=(long)(aloc)+b;
              return a;
    } 
    /** 
     * Feeds length bytes of data into the MD5 context
     * @param data byte input data
     * @param length int number of bytes to process
    */ 
    private static void md5Update(byte[] data, int length) 
    { 
        byte[] buf = new byte[64]; 
        int  i; 
        int index, partLen;
        // Number of bytes already waiting in md5Buffer: the bit count divided by 8, modulo 64.
        index = (int) ((md5Count[0] >>> 3) & 0x3f);
        // Adds the new length in bits to the low counter and carries into the high counter if that
        // wrapped; length >>> 29 adds the bits that length << 3 pushes past 32.
        if ((md5Count[0] += (length << 3)) < (length << 3))
        { 
            md5Count[1]++; 
        } 
        md5Count[1] += (length >>> 29); 
        partLen = 64 - index; 
        // When the new data completes the buffered block, that block is hashed, then each further
        // whole 64 bytes straight from data, and the rest goes to the start of the buffer. With 10
        // bytes buffered and 100 new, 54 fill the block and the remaining 46 are buffered at 0.
        if (length >= partLen)
        { 
        	copyBytes(md5Buffer, data, index, 0, partLen); 
            md5Transform(md5Buffer); 
            for (i = partLen; i + 63 < length; i += 64) 
            { 
                copyBytes(buf, data, 0, i, 64); 
                md5Transform(buf); 
            } 
            index = 0;  
        } else {  i = 0; } 
        copyBytes(md5Buffer, data, index, i, length - i); 
    } 
    /* 
     * Pads the message, appends the bit length and writes the digest
     */

    private static void md5Final()
    {
        // The bit count is encoded first because the padding below also passes through md5Update
        // and advances md5Count.
        byte[] bits = new byte[8];
        int     index, padLen;
        /* Save number of bits */
        Utilities.encodeLongs (bits, md5Count, 8);
        /* Pad out to 56 mod 64. */
        index = (int) ((md5Count[0] >>> 3) & 0x3f);
        // Pads so the buffered length reaches 56 modulo 64, leaving room for the 8-byte length: 20
        // buffered bytes need 36 more, while 60 need 60 to reach 56 in the next block.
        padLen = (index < 56) ? (56 - index) : (120 - index);
        md5Update(md5Padding, padLen);
        /* Append length (before padding) */
        md5Update(bits, 8);
        /* Store state in digest */
       Utilities.encodeLongs (md5Digest, md5State, 16);
    } 
    /* 
     * Copies length bytes from src[j..] to dst[i..]
     */
    private static void copyBytes(byte[] dst, byte[] src, int i, int j, int length)
    {
       for(int k=0;k<length;k++)
       {
      	      dst[i+k]=src[j+k];
       }

    } 
    /* 
     * MD5 compression of one 64-byte block
     */
    private static void md5Transform(byte[] block) 
    { 
        // Works on copies of the state words and adds the results back at the end, so each block
        // changes the state only after all 64 steps.
        long a = md5State[0]; 
        long b = md5State[1]; 
        long c = md5State[2]; 
        long d = md5State[3];
        long y[]=new long[16]; 
        // round 1
        decodeBytes (y, block, 64);
        // y now holds the block as 16 little-endian words, which each round reads in its own
        // order; the large literals are the standard MD5 per-step constants.
        a=md5StepF(a,b,c,d,y[0],md5ShiftA,3614090360L);
        d=md5StepF(d,a,b,c,y[1],md5ShiftB,3905402710L);
        c=md5StepF(c,d,a,b,y[2],md5ShiftC,606105819L);
        b=md5StepF(b,c,d,a,y[3],md5ShiftD,3250441966L);
        a=md5StepF(a,b,c,d,y[4],md5ShiftA,4118548399L);
        d=md5StepF(d,a,b,c,y[5],md5ShiftB,1200080426L);
        c=md5StepF(c,d,a,b,y[6],md5ShiftC,2821735955L);
        b=md5StepF(b,c,d,a,y[7],md5ShiftD,4249261313L);
        a=md5StepF(a,b,c,d,y[8],md5ShiftA,1770035416L);
        d=md5StepF(d,a,b,c,y[9],md5ShiftB,2336552879L);
        c=md5StepF(c,d,a,b,y[10],md5ShiftC,4294925233L);
        b=md5StepF(b,c,d,a,y[11],md5ShiftD,2304563134L);
        a=md5StepF(a,b,c,d,y[12],md5ShiftA,1804603682L);
        d=md5StepF(d,a,b,c,y[13],md5ShiftB,4254626195L);
        c=md5StepF(c,d,a,b,y[14],md5ShiftC,2792965006L);
        b=md5StepF(b,c,d,a,y[15],md5ShiftD,1236535329L);
        // round 2
        a=md5StepG(a,b,c,d,y[1],md5ShiftE,4129170786L);
        d=md5StepG(d,a,b,c,y[6],md5ShiftF,3225465664L);
        c=md5StepG(c,d,a,b,y[11],md5ShiftG,643717713L);
        b=md5StepG(b,c,d,a,y[0],md5ShiftH,3921069994L);
        a=md5StepG(a,b,c,d,y[5],md5ShiftE,3593408605L);
        d=md5StepG(d,a,b,c,y[10],md5ShiftF,38016083L);
        c=md5StepG(c,d,a,b,y[15],md5ShiftG,3634488961L);
        b=md5StepG(b,c,d,a,y[4],md5ShiftH,3889429448L);
        a=md5StepG(a,b,c,d,y[9],md5ShiftE,568446438L);
        d=md5StepG(d,a,b,c,y[14],md5ShiftF,3275163606L);
        c=md5StepG(c,d,a,b,y[3],md5ShiftG,4107603335L);
        b=md5StepG(b,c,d,a,y[8],md5ShiftH,1163531501L);
        a=md5StepG(a,b,c,d,y[13],md5ShiftE,2850285829L);
        d=md5StepG(d,a,b,c,y[2],md5ShiftF,4243563512L);
        c=md5StepG(c,d,a,b,y[7],md5ShiftG,1735328473L);
        b=md5StepG(b,c,d,a,y[12],md5ShiftH,2368359562L);
        // round 3
        a=md5StepH(a,b,c,d,y[5],md5ShiftI ,4294588738L);
        d=md5StepH(d,a,b,c,y[8],md5ShiftJ,2272392833L);
        c=md5StepH(c,d,a,b,y[11],md5ShiftK,1839030562L);
        b=md5StepH(b,c,d,a,y[14],md5ShiftL,4259657740L);
        a=md5StepH(a,b,c,d,y[1],md5ShiftI,2763975236L);
        d=md5StepH(d,a,b,c,y[4],md5ShiftJ,1272893353L);
        c=md5StepH(c,d,a,b,y[7],md5ShiftK,4139469664L);
        b=md5StepH(b,c,d,a,y[10],md5ShiftL,3200236656L);
        a=md5StepH(a,b,c,d,y[13],md5ShiftI,681279174L);
        d=md5StepH(d,a,b,c,y[0],md5ShiftJ,3936430074L);
        c=md5StepH(c,d,a,b,y[3],md5ShiftK,3572445317L);
        b=md5StepH(b,c,d,a,y[6],md5ShiftL,76029189L);
        a=md5StepH(a,b,c,d,y[9],md5ShiftI,3654602809L);
        d=md5StepH(d,a,b,c,y[12],md5ShiftJ,3873151461L);
        c=md5StepH(c,d,a,b,y[15],md5ShiftK,530742520L);
        b=md5StepH(b,c,d,a,y[2],md5ShiftL,3299628645L);
        // round 4
        a=md5StepI(a,b,c,d,y[0],md5ShiftM,4096336452L);
        d=md5StepI(d,a,b,c,y[7],md5ShiftN,1126891415L);
        c=md5StepI(c,d,a,b,y[14],md5ShiftO,2878612391L);
        b=md5StepI(b,c,d,a,y[5],md5ShiftP,4237533241L);
        a=md5StepI(a,b,c,d,y[12],md5ShiftM,1700485571L);
        d=md5StepI(d,a,b,c,y[3],md5ShiftN,2399980690L);
        c=md5StepI(c,d,a,b,y[10],md5ShiftO,4293915773L);
        b=md5StepI(b,c,d,a,y[1],md5ShiftP,2240044497L);
        a=md5StepI(a,b,c,d,y[8],md5ShiftM,1873313359L);
        d=md5StepI(d,a,b,c,y[15],md5ShiftN,4264355552L);
        c=md5StepI(c,d,a,b,y[6],md5ShiftO,2734768916L);
        b=md5StepI(b,c,d,a,y[13],md5ShiftP,1309151649L);
        a=md5StepI(a,b,c,d,y[4],md5ShiftM,4149444226L);
        d=md5StepI(d,a,b,c,y[11],md5ShiftN,3174756917L);
        c=md5StepI(c,d,a,b,y[2],md5ShiftO,718787259L);
        b=md5StepI(b,c,d,a,y[9],md5ShiftP,3951481745L);
        // The sums can exceed 32 bits; encodeLongs writes only the low four bytes of each, which
        // matches arithmetic modulo 2^32.
        md5State[0] += a;
        md5State[1] += b;
        md5State[2] += c;
        md5State[3] += d;
        
    } 
    /** 
     * Writes the low 32 bits of each long as 4 little-endian bytes
     * @param output byte[] 
     * @param input long[] 
     * @param len int 
    */ 
    private static void encodeLongs (byte[] output, long[] input, int len) 
    { 
        int      i, j; 
        // len counts output bytes, so input needs len/4 elements: 8 bytes for the two-word bit
        // count, 16 for the four-word digest. Bytes go least significant first, so 0x67452301 is
        // written as 01 23 45 67.
        for (i = 0, j = 0; j < len; i++, j += 4) { 
            output[j] = (byte) (input[i] & 0xffL); 
            output[j + 1] = (byte) ((input[i] >>> 8) & 0xffL); 
            output[j + 2] = (byte) ((input[i] >>> 16) & 0xffL); 
            output[j + 3] = (byte) ((input[i] >>> 24) & 0xffL); 
        } 
    } 
    /** 
     * Reads groups of 4 little-endian unsigned bytes into longs
     * @param input byte[] 
     * @param output long[] 
     * @param len int 
     */ 
    private static void decodeBytes(long[] output, byte[] input, int len) 
    { 
        int      i, j; 
        for (i = 0, j = 0; j < len; i++, j += 4) 
        { 
            // b2iu keeps each byte in 0..255 so sign extension cannot spill into higher bytes;
            // bytes 01 23 45 67 read back as 0x67452301.
            output[i] = 
                b2iu(input[j]) | 
                (b2iu(input[j + 1]) << 8) | 
                (b2iu(input[j + 2]) << 16) | 
                (b2iu(input[j + 3]) << 24); 
        } 
    } 
     private static long b2iu(byte b)
     {
    	 // A negative byte such as (byte)0xff becomes 255; non-negative bytes are returned
    	 // unchanged.
    	 return ((b <0) ? (long)(b & 0xFF) : b);
    	 
     }
     /** 
      * Byte to two lowercase hex digits
      */
     private static String byteToHex(byte b)
    {
       char[] Digit = 
       { 
          '0', '1', '2', '3', '4', '5', '6', '7', 
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
       }; 
        char[] ob = new char[2];
        // The shift sees the byte sign-extended, but masking with 0x0F keeps only the high nibble,
        // so (byte)0xab gives 'a' then 'b'.
        ob[0] = Digit[(b >>> 4) & 0X0F];
        ob[1] = Digit[b & 0X0F];
        StringBuffer ret=new StringBuffer();
        ret.append(ob[0]);
        ret.append(ob[1]);
        return ret.toString();
    }
    
    
    
    /** 
     * MD5 of a string as lowercase hex
     */
    public static String MD5(String str) {
    	return computeMd5(str);
    }
    
	
}
