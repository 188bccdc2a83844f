/*
 * Shows a web page in a fullscreen, translucent dialog with back, forward, refresh and close
 * buttons, and reports its closing to native code through EvtHelper. The constructor only stores
 * the activity, URL and bit flags; onCreate inflates the layout and wires the buttons, and loadUrl
 * builds a WebView from the flags and starts loading it before it is on screen. The first finished
 * page inserts the WebView into the layout, and later finished pages update the navigation
 * buttons, so the layout from onCreate must exist by the time the first page finishes. Closing by
 * button or back key goes through dismiss, which posts the result, clears the static sInstance and
 * destroys the WebView.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tg.jsxwkr.gp.R;

public class FullscreenWebDlg extends Dialog {

	/**
	 * Becomes true only once onCreate has wired every view without throwing.
	 */
	public boolean mIsOk = false;

	/**
	 * Set at the end of a successful onCreate and cleared in dismiss, so it points at the dialog
	 * only while a created one is open.
	 */
	static public FullscreenWebDlg sInstance = null;
	/**
	 * Bit values that callers OR into the constructor's flags; for example 9 (1 | 8) turns
	 * JavaScript off and prefers cached content over the network.
	 */
	static public final int DisableJavaScript = 1; // 禁用JavaScript
	static public final int DisableLongClick = 2; // 禁用Long Click
	static public final int NoLoadCache = 4; // 不使用缓存
	static public final int LoadCacheElseNetwork = 8; // 缓存可用就用缓存，否则网络
	static public final int LoadCacheOnly = 16;   // 缓存可用就用缓存，否则失败

	private Activity mActivity;
	private String mUrl;
	private int mFlags;
	private ImageButton mBtnBack;
	private ImageButton mBtnForward;
	private WebView mWebView;
	/**
	 * Stays false until the first finished page has inserted the WebView, and decides which branch
	 * onPageFinished takes.
	 */
	private boolean mIsInitWebView = false;
	

	public FullscreenWebDlg(Activity act, String url, int flags) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity = act;
		this.mUrl = url;
		this.mFlags = flags;
	}

	private void fullScreenImmersive(View view) {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		view.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void show() {
		// The window is shown non-focusable while the immersive flags are applied to the decor
		// view, so showing it does not bring the system bars back; focus is restored afterwards so
		// the back key reaches the dialog's key listener.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		fullScreenImmersive(getWindow().getDecorView());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * Posts a four-part message to native code in this order: begin, the
	 * SDKMsg_FullScreenWebPageClosed id, 1 or 0 for bOK, then end.
	 */
	public static void doResult(boolean bOK) {
		EvtHelper.nativeBeginPostMsg();
		EvtHelper.nativePostMsgInt(IPlatformSDK.SDKMsg_FullScreenWebPageClosed);
		EvtHelper.nativePostMsgInt(bOK ? 1 : 0);
		EvtHelper.nativeEndPostMsg();
	}

	public void dismiss() {
		// Every close, by the close button or the back key, reports 1.
		doResult(true);

		sInstance = null;
		super.dismiss();
		// The WebView is destroyed after the window is dismissed, and any failure is only logged
		// so the dismissal still completes.
		if (mWebView != null) {
			try {
				mWebView.destroy();
				mWebView = null;
			} catch (Exception | Error e) {
				Log.e("xgame-log", e.toString());
			}
		}
	}

	private void refreshButtonStates() {
		if (mWebView == null) {
			return;
		}

		// Only runs for pages after the first, so while the first page is shown both buttons keep
		// the disabled state set in onCreate.
		mBtnBack.setEnabled(mWebView.canGoBack());
		mBtnForward.setEnabled(mWebView.canGoForward());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure here is logged and leaves mIsOk false and sInstance unchanged.
		try {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.evt_fullscreen_web_dialog, null);
			this.setContentView(view);

			mBtnBack = findViewById(R.id.button_back);
			mBtnForward = findViewById(R.id.button_forward);

			mBtnBack.setEnabled(false);
			mBtnForward.setEnabled(false);
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mWebView != null) {
						mWebView.goBack();
					}
				}
			});
			mBtnForward.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mWebView != null) {
						mWebView.goForward();
					}
				}
			});
			findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mWebView != null) {
						mWebView.reload();
					}
				}
			});
			findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dismiss();
				}
			});

			setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Records the press in EvtHelper and closes; returning true stops the dialog's
					// default back handling from also running.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						EvtHelper.sIsBackPressed = true;
						dismiss();
						return true;
					}
					return false;
				}
			});

			sInstance = this;
			mIsOk = true;

		} catch (Exception | Error e) {
			Log.e("xgame-log", e.toString());
		}
	}

	private int convertDipsToPixels(float dips) {
		return Math.round(dips * getContext().getResources().getDisplayMetrics().density);
	}

	public void resize() {
	}

	private void initWebView(WebView view) {
		LinearLayout linearLayout = findViewById(R.id.fullscreen_web_dlg_root);
		// Replaces the child at index 0 of the root with the WebView, leaving the other children
		// in place.
		linearLayout.removeViewAt(0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.weight = 1;
		params.gravity = Gravity.CENTER;
		// The notch height becomes equal left and right margins, e.g. 80 gives 80 px on each side,
		// while zero or a negative height gives no margin.
		int padding = EvtHelper.mScreenNotchHeight > 0 ? EvtHelper.mScreenNotchHeight : 0;
		params.leftMargin = padding;
		params.rightMargin = padding;
		linearLayout.addView(view, 0, params);
	}

	public void loadUrl() {
		// Built with the dialog's context but not attached to any layout yet; it is inserted when
		// its first page finishes.
		WebView webView = new WebView(getContext());

		// 设置相关参数
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled((mFlags & DisableJavaScript) == 0);

		// The cache flags are checked from the strongest down, so with flags 12 (4 | 8) the mode
		// is LOAD_CACHE_ELSE_NETWORK and with 20 (4 | 16) it is LOAD_CACHE_ONLY.
		if ((mFlags & LoadCacheOnly) != 0) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		} else if ((mFlags & LoadCacheElseNetwork) != 0) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else if ((mFlags & NoLoadCache) != 0) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		// The listener consumes every long press by returning true, so the WebView's own
		// long-press handling never runs.
		if ((mFlags & DisableLongClick) != 0) {
			webView.setLongClickable(true);
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true; // 拦截长按事件
				}
			});
		}

		// 设置浏览器处理网页的一些回调函数
		webView.setWebViewClient(new WebViewClient() {

			// 当点击到新页面时会被回调, 如果不需要处理，直接返回false，交给默认处理
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("xgame-log", "--->shouldOverrideUrlLoading " + url);
				return false; // false继续处理，true覆写已处理
			}

			// url加载完成后被回调
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("xgame-log", "--->onPageFinished " + url);

				// Uses the WebView captured from loadUrl, the same object the callback receives.
				if (!mIsInitWebView) {
					mIsInitWebView = true;
					FullscreenWebDlg.this.initWebView(webView);
				} else {
					refreshButtonStates();
				}
			}

			// An SSL error is shown to the user and the load is cancelled, whichever button is used.
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The alert is built on EvtHelper's activity, not on this dialog.
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EvtHelper.getActivity());
				builder.setMessage("SSL certificate validation failed");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// 按返回键时取消加载并关闭对话框
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the release of the back key is handled; the key-down event passes
						// through.
						if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
							handler.cancel();
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.create().show();
			}
		});

		// Stored before loading starts, so the buttons and dismiss can reach the WebView while its
		// first page loads off-screen.
		mWebView = webView;
		webView.loadUrl(mUrl);
	}

}
