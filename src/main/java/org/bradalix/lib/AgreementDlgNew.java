/*
 * Shows a full-screen, non-cancellable dialog that lists agreement titles; tapping a title loads
 * its page in place of the list, and a back button returns to the list. Content swaps go through
 * replaceContentView, which replaces the child at index 2 of the root layout: first with a loading
 * view, then, once the page finishes, with the WebView itself. mLoadingItem marks a load in
 * progress: it blocks further taps, lets onPageFinished insert the page, and is cleared by that
 * insertion or by cancelLoadUrl. Closing by OK or back key posts the result to native code through
 * EvtHelper and destroys any WebView.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.jsxwkr.gp.R;

public class AgreementDlgNew extends Dialog {
	
	/**
	 * Used to inflate the loading view and to size list rows from the activity's decor height.
	 */
	private Activity mActivity;
	/**
	 * Source of the list titles; a tapped position indexes straight into this array.
	 */
	private AgreementItem[] mItemList;
	/**
	 * Non-null only between a tap and either the first page finish or a cancel.
	 */
	private AgreementItem mLoadingItem;
	/**
	 * Same bit mask as the constants below; loadUrl reads it for each new WebView.
	 */
	private int mFlags;
	
	/**
	 * The WebView being loaded or shown; onPageFinished compares against it so callbacks from
	 * replaced views are ignored.
	 */
	private WebView mWebView;
	private boolean mIsInitWebView = false;
	
	/**
	 * True only if onCreate finished without throwing.
	 */
	public boolean mIsOk = false;
	
	/**
	 * Root layout whose child at index 2 holds the current content: the list, the loading view or
	 * the WebView.
	 */
	private LinearLayout mRootView;
	private View mLoadingView;
	private ListView mListView;
	/**
	 * Visible only while a page is loading or shown, hidden while the list is.
	 */
	private Button mBackBtn;
	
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
     * Rounds to the nearest pixel: 6 dips at density 2.625 gives 15.75, which becomes 16.
     */
    private int convertDipsToPixels(float dips) {
		float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dips * density);
    }
    
	public void resize() {
		
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        
        lp.gravity = Gravity.CENTER;
        //宽:高最大为 1.7:1
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.95f);
        // Width is capped at 1.7 times the height: on a 1920x1080 landscape screen, height is
        // 1026, 1.7x gives 1744, 85% of width gives 1632, so the window is 1632x1026.
        lp.width = Math.min((int)(lp.height * 1.7f),(int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.85f));
        
        getWindow().setAttributes(lp);
	}
	
	public AgreementDlgNew(Activity activity, AgreementItem[] itemList, int flags) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		mItemList = itemList;
		mFlags = flags;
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
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();

		fullScreenImmersive(getWindow().getDecorView());
 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); 
	}

	static public void doResult(boolean isOk) {
		EvtHelper.nativeBeginPostMsg();
		EvtHelper.nativePostMsgInt(IPlatformSDK.SDKMsg_AgreementClosed);
		EvtHelper.nativePostMsgInt(isOk ? 1 : 0);
		EvtHelper.nativeEndPostMsg();
	}
	
	@Override
	public void dismiss() {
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
	
	/**
	 * Inflated once and reused for every load; each swap removes it from the root again, so the
	 * same instance can be re-added on the next tap.
	 */
	View getLoadingView() {
		if (mLoadingView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLoadingView = inflater.inflate(R.layout.evt_agreement_loading, null);
		}
		return mLoadingView;
	}
	
	/**
	 * Removes whatever view is at index 2 and inserts the given one there with weight 1 so it
	 * fills the remaining height. Non-web content gets 6 dip margins on top and sides and the
	 * WebView none: at density 2 that is 12 px against 0.
	 */
	void replaceContentView(View view, boolean isWebView) {
    	mRootView.removeViewAt(2);
    	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT 
				);
		lp.weight = 1;
		lp.topMargin = convertDipsToPixels(isWebView ? 0 : 6);
		lp.leftMargin = convertDipsToPixels(isWebView ? 0 : 6);
		lp.rightMargin = convertDipsToPixels(isWebView ? 0 : 6);
		lp.gravity = Gravity.CENTER;
		
		mRootView.addView(view, 2, lp);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
	        
	        LayoutInflater inflater =  getLayoutInflater();
	        View dialogView = inflater.inflate(R.layout.evt_agreement_new, null);
	        setContentView(dialogView);
	        
	        mRootView = findViewById(R.id.agreement_dlg_root); 
	        
        	mListView = findViewById(R.id.agreement_list);
        	
        	String[] sArr = new String[mItemList.length];
        	for (int i = 0; i < mItemList.length; i++) {
        		sArr[i] = mItemList[i].title;
        	}
        	
        	int minItemHeight = convertDipsToPixels(50);
        	// Rows are an eighth of the activity's decor height but at least 50 dips; if the decor
        	// height is still 0, the minimum is used.
        	int itemHeight = Math.max((int)(mActivity.getWindow().getDecorView().getHeight() / 8.0f), minItemHeight);
        	
        	// Font size scales with row height, 20 sp at the minimum, capped at 40. At density 3
        	// the minimum is 150 px; a 1440 px decor gives 180 px rows and 180*20/150 = 24 sp.
        	mListView.setAdapter(new AgreementTitleAdapter(sArr, mActivity,itemHeight,Math.min(40,itemHeight * 20 / minItemHeight)));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					if (mLoadingItem != null) {
						return;  //正在加载，忽略切换
					}
					// Taps beyond the item array are ignored.
					if (pos < mItemList.length) {
						// mLoadingItem must be set before loadUrl, which reads its url and later
						// its scroll offset.
						mLoadingItem = mItemList[pos];
						replaceContentView(getLoadingView(), false);
						loadUrl();
						
						 mBackBtn.setVisibility(View.VISIBLE);
					}
				}
			});
        
			mBackBtn =  findViewById(R.id.agreement_back);
			mBackBtn.setVisibility(View.INVISIBLE);
			mBackBtn.setOnClickListener(new View.OnClickListener() {        
			    @Override
			    public void onClick(View v) {
			    	 // cancelLoadUrl covers a load still pending. If the page was already
			    	 // inserted, mLoadingItem is null and cancelLoadUrl does nothing, so the shown
			    	 // WebView is destroyed here instead.
			    	 cancelLoadUrl();
					 // The list was detached by the earlier swap, so it can be re-added at index
					 // 2.
					 replaceContentView(mListView, false);
					 if (mWebView != null) {
						 mWebView.destroy();
					 }
					 mWebView = null;
					 mBackBtn.setVisibility(View.INVISIBLE);
			    }
			});
			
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
			        // Back closes the whole dialog, not just the page, after flagging the press in
			        // EvtHelper.sIsBackPressed.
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
     * Called only from onPageFinished while mLoadingItem is still set, since it reads that item's
     * offset in dips: 100 dips at density 3 scroll the page by 300 px.
     */
    private void initWebView(WebView web) {
    	replaceContentView(web, true);
		web.setScrollY(convertDipsToPixels(mLoadingItem.yScroll));
    }

    /**
     * Bit values for mFlags that can be combined, e.g. 9 is EnableJavaScript with
     * LoadCacheElseNetwork.
     */
    static public final int EnableJavaScript = 1;
    static public final int EnableLongClick = 2;
    static public final int NoLoadCache = 4;
    static public final int LoadCacheElseNetwork = 8;
    static public final int LoadCacheOnly = 16;
    
    private void cancelLoadUrl() {
    	// 停止正在进行的加载并丢弃对应的 WebView
    	if (mLoadingItem != null) {
			// Clearing mLoadingItem and mWebView means a late onPageFinished from the stopped view
			// fails both of its checks and inserts nothing.
			mLoadingItem = null;
			if (mWebView != null) {
				try {
					mWebView.stopLoading();
					mWebView.destroy();
			    } catch (Exception|Error e) {
			    	Log.e("xgame-log", e.toString());
			    }
				mWebView = null;
			}
    	}
    }
    
    /**
     * Precondition: mLoadingItem is set. Each tap builds a fresh WebView from mFlags and stores it
     * in mWebView before loading, so only this view's first finish can insert a page.
     */
    private void loadUrl() {
        final WebView web = new WebView(getContext()); 

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled((mFlags & EnableJavaScript) != 0); 
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        
        // !!!定义优先级
        if ((mFlags & LoadCacheOnly) != 0) {
            // Only one cache mode can apply, so the checks run from LoadCacheOnly down: with flags
            // 12, bit 8 is tested before bit 4 and the mode becomes LOAD_CACHE_ELSE_NETWORK.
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
				// mLoadingItem doubles as the once-only guard. The first finish inserts the page;
				// later finishes, those after a cancel and those of a replaced view, do nothing.
				if (mLoadingItem != null && web == mWebView) {
					// initWebView reads mLoadingItem, so the item is cleared only after the page
					// is inserted; clearing it lets a later tap start a new load.
					initWebView(web);
					mLoadingItem = null;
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
		
		// Stored before loading starts so the back button, cancelLoadUrl and dismiss can all reach
		// and destroy it.
		mWebView = web;
		web.loadUrl(mLoadingItem.url);
    }
    
    /**
     * One list entry: its title, its page URL and the scroll offset in dips applied when the page
     * is first shown. The fields are package-private, so entries are filled in from within this
     * package.
     */
    static public class AgreementItem {
    	String title;
    	String url;
    	float yScroll;
    }
    
    /**
     * Supplies the title rows, each sized with the height and font passed in from onCreate.
     */
    class AgreementTitleAdapter extends BaseAdapter {
		String[] mItems;
		Context mContext;
        LayoutInflater mInflater;
        int mItemHeight;
        float mFontSize;
        
		AgreementTitleAdapter(String[] items, Context c, int itemHeight, float fontSize) {
			mItems = items;
			mContext = c;
			mItemHeight = itemHeight;
			mFontSize = fontSize;
            mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			// The click listener works from the position alone, so no item object or id is
			// supplied here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
            // 每次都新建条目视图，并按计算出的高度和字号设置
            TextView tv =(TextView)mInflater.inflate(R.layout.evt_agreement_item, parent, false);
            tv.setText(mItems[pos]);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            // Each row gets the fixed height computed in onCreate, overriding the height from the
            // row layout.
            lp.height = mItemHeight;
            tv.setLayoutParams(lp);
            // The size is in scaled pixels, so the user's font scale setting also applies on top
            // of the computed value.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,mFontSize);
			return tv;
		}
		
	}

}
