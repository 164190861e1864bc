/*
 * Keeps a file-backed list of IMSI strings under LogUtils.PATH. Each saved entry is encrypted with
 * CryptUtil, Base64-encoded and appended to the file. A lookup reads the whole file, decrypts it
 * as one string, splits it on "##" and looks for an exact match. Removal empties the file and
 * saves every other entry again, and saving appends only when isBlackName finds no match.
 */
package com.teltavik.tools;

import com.teltavik.crypt.CryptUtil;
import com.teltavik.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BlackNameUtils {
	/**
	 * 判断是否在黑名单中
	 */
	public static boolean isBlackName(String imsi) {
		try {
			File path = new File(LogUtils.PATH);
			// The directory and an empty file are created on first use, so the read below finds no
			// data instead of failing on a missing file.
			if (!path.exists())
				path.mkdirs();
			File file = new File(LogUtils.PATH + "/unicom_bn");
			if (!file.exists())
				file.createNewFile();
			
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[] bytes =new byte[1024];
			int len=-1;
			while((len=fis.read(bytes))!=-1){
				baos.write(bytes, 0, len);
			}
			baos.flush();
			String data=CryptUtil.decryptBy3DesAndBase64(new String(baos.toByteArray()),"blackname");
			String[] blackname=data.split("##");
			fis.close();
			baos.close();
			for(int i=0;i<blackname.length;i++){
				// A null imsi throws here, and the catch below turns that into false.
				if(imsi.equals(blackname[i])){
					return true;
				}
			}
			
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public static void removeBlackName(String imsi){
		try {
			File path = new File(LogUtils.PATH);
			if (!path.exists())
				path.mkdirs();
			File file = new File(LogUtils.PATH + "/unicom_bn");
			if (!file.exists())
				file.createNewFile();
			
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[] bytes =new byte[1024];
			int len=-1;
			while((len=fis.read(bytes))!=-1){
				baos.write(bytes, 0, len);
			}
			baos.flush();
			String data=CryptUtil.decryptBy3DesAndBase64(new String(baos.toByteArray()),"blackname");
			String[] blackname=data.split("##");
			fis.close();
			baos.close();
			
			// The file is emptied because saveBlackName appends. Each remaining entry then goes
			// back through saveBlackName, which reads the file again to skip duplicates.
			if(file!=null){
				file.delete();
				file.createNewFile();
			}
			
			// 重新写入除当前号以外的所有记录
			for(int i=0;i<blackname.length;i++){
				if(!imsi.equals(blackname[i])){
					saveBlackName(blackname[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存到黑名单
	 */
	public static void saveBlackName(String imsi) {
		try {
			if (!isBlackName(imsi)) {
				File path = new File(LogUtils.PATH);
				if (!path.exists())
					path.mkdirs();
				File file = new File(LogUtils.PATH + "/unicom_bn");
				if (!file.exists())
					file.createNewFile();
				
				// The separator is encrypted together with the IMSI so that the decrypted text
				// splits back into entries.
				String data=CryptUtil.encryptBy3DesAndBase64(imsi+"##", "blackname");
				FileOutputStream fos=new FileOutputStream(file, true);
				fos.write(data.getBytes("utf-8"));
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
