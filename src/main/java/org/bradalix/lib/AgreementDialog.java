/*
 * Shows a full-screen, non-cancellable dialog that displays one web page and reports its closing
 * to native code through EvtHelper. The owner builds it with a URL, a bit mask of the constants
 * below and a scroll offset in dips, then calls loadUrl, which creates a WebView that stays
 * outside the layout while it loads. When the first page finishes, initWebView swaps that view
 * into the layout and scrolls it. onCreate wires the OK button and back key to dismiss and
 * publishes the instance in EvtHelper.sAgreementDlg; dismiss posts the result, clears that
 * reference and destroys the WebView.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tg.jsxwkr.gp.R;

public class AgreementDialog extends Dialog {
	
	private String mUrl;
	/**
	 * Bit mask of EnableJavaScript, EnableLongClick, NoLoadCache, LoadCacheElseNetwork and
	 * LoadCacheOnly, read once by loadUrl.
	 */
	private int mFlags;
	/**
	 * Initial vertical scroll in dips, converted to pixels only when the page is inserted.
	 */
	private float mScrollY;
	private WebView mWebView;
	/**
	 * Set by the first onPageFinished so that later page finishes in the same view, such as
	 * followed links, do not insert it again.
	 */
	private boolean mIsInitWebView = false;
	/**
	 * True only if onCreate ran to its end without throwing; stays false when any setup step
	 * failed.
	 */
	public boolean mIsOk = false;
	
    /**
     * Applies the same immersive flags as fullScreenImmersive to the window's decor view and also
     * makes the navigation bar translucent.
     */
    protected void hideBottomUIMenu() {
    	
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        		| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
	
    /**
     * Rounds to the nearest pixel: 3 dips at density 2.625 gives 7.875, which becomes 8.
     */
    private int convertDipsToPixels(float dips) {
		float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dips * density);
    }
    
	/**
	 * Centres the window at 85% of screen width and 95% of height, truncated; on a 1080x1920
	 * screen that is 918x1824.
	 */
	public void resize() {
		
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.95f);
        
        getWindow().setAttributes(lp);
	}
	
	public AgreementDialog(Activity activity, String url, int flags, float scrollY) {
		// Translucent, title-less full-screen theme, so the rounded background set in onCreate
		// forms the visible frame.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mUrl = url;
		mFlags = flags;
		mScrollY = scrollY;
	}
	
	private void fullScreenImmersive(View view) {
	    // 沉浸模式，隐藏状态栏和导航栏
	    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	            | View.SYSTEM_UI_FLAG_FULLSCREEN;
	    view.setSystemUiVisibility(flags);
	}
	
	@Override
	public void show() {
		// The window is shown unfocusable so the immersive flags reach its decor view before it
		// takes focus; clearing the flag afterwards lets it receive key and touch input again.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();

		fullScreenImmersive(getWindow().getDecorView());
 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); 
	}

	/**
	 * Begin, SDKMsg_AgreementClosed, result (1 or 0), end. The order must stay as it is, because begin and end
	 * bracket a single message.
	 */
	static public void doResult(boolean isOk) {
		EvtHelper.nativeBeginPostMsg();
		EvtHelper.nativePostMsgInt(IPlatformSDK.SDKMsg_AgreementClosed);
		EvtHelper.nativePostMsgInt(isOk ? 1 : 0);
		EvtHelper.nativeEndPostMsg();
	}
	
	@Override
	public void dismiss() {
		// Every close path, OK button and back key alike, reports 1. The static reference is
		// cleared before the window goes away, and the WebView is destroyed only after
		// super.dismiss; a failure in destroy is logged, not thrown.
		doResult(true);	
		EvtHelper.sAgreementDlg = null;
		super.dismiss();
		if (mWebView != null) {
			try {
				mWebView.destroy();
				mWebView = null;
		    } catch (Exception|Error e) {
		    	Log.e("xgame-log", e.toString());
		    }
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any failure in setup is logged, leaving mIsOk false and EvtHelper.sAgreementDlg unset.
        try {
	        
	        getWindow().setBackgroundDrawableResource(R.drawable.evt_dlg_bg_round);
	        
	        LayoutInflater inflater =  getLayoutInflater();
	        View dialogView = inflater.inflate(R.layout.evt_agreement_dialog, null);
	        setContentView(dialogView);
	        
			View btn = findViewById(R.id.button_ok);
			btn.setOnClickListener(new View.OnClickListener() {        
			    @Override
			    public void onClick(View v) {
			    	dismiss();
			    }
			});
			
			setOnKeyListener(new Dialog.OnKeyListener() {

			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			        // Back is consumed and closes the dialog after flagging the press in
			        // EvtHelper.sIsBackPressed, so the result still goes out through dismiss.
			        if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
			        	EvtHelper.sIsBackPressed = true;
			        	dismiss(); 
			            return true;
			        } else {
			            return false; //默认返回 false，这里false.
			        }
			    }
			});
			
	        setCanceledOnTouchOutside(false);
	        
	        EvtHelper.sAgreementDlg = this;
	        
	        mIsOk = true;

		} catch (Exception|Error e) {
			Log.e("xgame-log", e.toString());
		}
    }
    
    /**
     * Replaces the view at index 1 of the root layout with the loaded WebView, weighted to fill
     * the remaining height with 3 dip margins, then applies the saved scroll; with mScrollY 120 at
     * density 2 the page starts 240 px down.
     */
    private void initWebView(WebView web) {
    	LinearLayout rootView = findViewById(R.id.agreement_dlg_root);
    	rootView.removeViewAt(1);
    	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT 
				);
		lp.weight = 1;
		lp.topMargin = convertDipsToPixels(3);
		lp.leftMargin = convertDipsToPixels(3);
		lp.rightMargin = convertDipsToPixels(3);
		lp.gravity = Gravity.CENTER;
		
		rootView.addView(web, 1, lp);
		
		web.setScrollY(convertDipsToPixels(mScrollY));
    }

    /**
     * Bit values for mFlags that can be combined, e.g. 13 is EnableJavaScript, NoLoadCache and
     * LoadCacheElseNetwork together.
     */
    static public final int EnableJavaScript = 1;
    static public final int EnableLongClick = 2;
    static public final int NoLoadCache = 4;
    static public final int LoadCacheElseNetwork = 8;
    static public final int LoadCacheOnly = 16;
    
    public void loadUrl() {
        final WebView web = new WebView(getContext()); 

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled((mFlags & EnableJavaScript) != 0); 
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        
        settings.setLoadsImagesAutomatically(false);
        
        // !!!定义优先级
        if ((mFlags & LoadCacheOnly) != 0) {
            // Only one cache mode can apply, so the checks run from LoadCacheOnly down: with flags
            // 13, bit 8 is tested before bit 4 and the mode becomes LOAD_CACHE_ELSE_NETWORK.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY); //不使用网络，只读取本地缓存数据
        } else if ((mFlags & LoadCacheElseNetwork) != 0) {
        	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //有缓存就用缓存（即使过期），否则从网络获取
        } else if ((mFlags & NoLoadCache) != 0) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存，只从网络获取数据.
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据
        }
        
        // When the EnableLongClick bit is clear, a listener returning true consumes every long
        // press, so the page gets no long-press handling such as text selection.
        if ((mFlags & EnableLongClick) == 0) {
	        web.setLongClickable(true);
	        web.setOnLongClickListener ( new View.OnLongClickListener() {                
	             @Override
	             public boolean onLongClick(View v) { 
	                 return true; 
	             }
	        }); 
        }
        

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("xgame-log", "--->shouldOverrideUrlLoading " + url);
				// Links and redirects are loaded in this same view rather than handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
		    public void onPageFinished(WebView view, String  url)
			{
				Log.d("xgame-log", "--->onPageFinished " + url);
				if (!mIsInitWebView) {
					mIsInitWebView = true;
					initWebView(web);
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				
				// The alert is built on EvtHelper's activity; its Cancel button, or releasing the
				// back key, cancels the handler so the page with the failed certificate is not
				// loaded.
				AlertDialog.Builder builder = new AlertDialog.Builder(EvtHelper.getActivity()); 
		        builder.setMessage("SSL certificate validation failed"); 
		        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		            @Override 
		            public void onClick(DialogInterface dialog, int which) 
		            { 
		                handler.cancel(); 
		            } 
		        }); 
		        builder.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_UP && //如果直接写KeyDown的动作，即使按回退键也只能进到onKey(),process被调用两次,所以要写判断
						        keyCode == KeyEvent.KEYCODE_BACK) {
							  handler.cancel(); 
							  dialog.dismiss();
				              return true;
				        } else {
				        	return false; //默认返回 false
				        }
					}
				});
		        builder.create().show(); 
			}
		});
		
		// Stored before loading starts so dismiss can destroy the view even if no page ever
		// finishes.
		mWebView = web;
		
		web.loadUrl(mUrl);
    }

}
