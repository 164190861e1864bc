/*
 * Runs HttpNet requests off the caller's thread. Each call starts a new Thread that performs the
 * request and passes either the response stream or the exception to the listener.
 */
package com.teltavik.net;

import java.io.InputStream;

public class AsyncMultimode {
	private HttpNet httpNet;
	
	public interface RequestListener{
		public void onComplete(InputStream in);
		public void onError(Exception e);
	}
	
	public AsyncMultimode(HttpNet httpNet){
		this.httpNet = httpNet;
	}
	
	public void request(final String url,final String method,final Parameters param,final RequestListener listener){
		new Thread(){
			public void run(){
				try {
					InputStream is = httpNet.request(url, param, method);
					// Both callbacks run on this worker thread, so a listener that touches views
					// must post that work to the main thread itself.
					listener.onComplete(is);
				} catch (NullPointerException e) {
					listener.onError(e);
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		}.start();
	}
	
	public void requestWithHead(final String url,final String method,final Parameters param,final RequestListener listener){
		new Thread(){
			public void run(){
				try {
					InputStream is = httpNet.requestWithHead(url, param, method);
					listener.onComplete(is);
				} catch (NullPointerException e) {
					listener.onError(e);
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
