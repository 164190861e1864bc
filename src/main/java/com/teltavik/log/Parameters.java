/*
 * Keeps string key/value pairs in the order they were first added: a Bundle holds the values and a
 * parallel key list fixes the order. Index-based reads look up the key in the list and then read
 * the value from the Bundle. add, remove and clear update both structures together so they stay in
 * step, and toJsonString turns the pairs into one JSON object text.
 */
package com.teltavik.log;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Parameters {
	private Bundle bundle;
	private List<String> keys;
	
	public Parameters(){
		bundle = new Bundle();
		keys   = new ArrayList<String>();
	}
	
	/**
	 * Adding a key that already exists replaces its value but keeps its original position; only
	 * new keys are appended to the order list.
	 */
	public void add(String key,String value){
		if(keys.contains(key)){
			bundle.putString(key, value);
		}else{
			keys.add(key);
			bundle.putString(key, value);
		}
	}
	
	public void remove(String key){
		keys.remove(key);
		bundle.remove(key);
	}
	
	public void remove(int index){
		String key = keys.get(index);
		bundle.remove(key);
		keys.remove(key);
	}
	
	public int getLocation(String key){
		if(keys.contains(key)){
			return keys.indexOf(key);
		}
		return -1;
	}
	
	public String getKey(int index){
		if(index>=0&&index<keys.size()){
			return keys.get(index);
		}
		// An index outside 0..size()-1 gives an empty string here, while getValue(int) throws for
		// the same index.
		return "";
	}
	
	public String getValue(String key){
		return bundle.getString(key);
	}
	
	public String getValue(int index){
		String key = keys.get(index);
		return bundle.getString(key);
	}
	
	public int size(){
		return keys.size();
	}
	
	public void addAll(Parameters parameter){
		for(int i=0;i<parameter.size();i++){
			add(parameter.getKey(i), parameter.getValue(i));
		}
	}
	
	public void clear(){
		keys.clear();
		bundle.clear();
	}
	
 	public String toJsonString(){
    	JSONObject obj=null;
		try {
			obj = new JSONObject();
			for(int i=0;i<size();i++){
				obj.put(getKey(i),getValue(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the object gives an empty string rather than partial
			// JSON.
			return "";
		}
		return obj.toString();
    }
}
