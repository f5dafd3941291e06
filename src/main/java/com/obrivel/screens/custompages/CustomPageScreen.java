/*
 * Shows content pages in a web view, either as HTML assembled from the page's items or as an
 * external link opened in an in-app browser or handed to the OS. Page scripts call back through a
 * JavaScript bridge to open a linked page, which pushes that page id onto a navigation stack and
 * reloads the screen; back presses pop that stack before leaving the screen. The stack is stored
 * in the parameters of the newest history entry, so a recreated screen picks up where it was.
 * loadData fills mCurrentPageEntity and mMainHtmlContent, and setupWidgets then either renders the
 * HTML or follows the link. A URL handed to the OS is recorded, so returning to this screen steps
 * back once.
 */
package com.obrivel.screens.custompages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.controls.JWebView;
import com.obrivel.controls.NavbarButton;
import com.obrivel.entities.CustomPage;
import com.obrivel.entities.CustomPageItem;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseListScreen;
import com.obrivel.screens.misc.GlobalWebBrowser;
import com.obrivel.screens.misc.JWebViewClient;
import com.obrivel.utils.HistoryItem;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class CustomPageScreen extends BaseListScreen<CustomPageItem, WebView> {
	
	/**
	 * Holds the page id from the APP_Custom_page_id screen parameter once one greater than 0
	 * arrives, and is forwarded to GlobalWebBrowser; -200 means none has arrived yet.
	 */
	private int m_runningCustomPage = -200;
	/**
	 * Non-null while a link is out with the OS or a special-case handler; onResume clears it and
	 * steps back once.
	 */
	private String m_url_toload_on_os = null;
	private String mMainHtmlContent;
	private JWebView m_webView;
    private CustomPage mCurrentPageEntity = null;
    /**
     * Ids of pages reached through script links, newest on top; an empty stack means the menu's
     * entry page is showing.
     */
    private Stack<Integer> m_pageNav = new Stack<Integer>();
    
    
    
    @SuppressWarnings("unchecked")
	public CustomPageScreen(){
    	// Restores the saved stack only when the newest history entry belongs to this screen class
    	// and holds one under "pagenav".
    	HistoryItem l_historyItem = MobApplication.Instance().getHistory().get(MobApplication.Instance().getHistory().size() - 1); 
    	if(l_historyItem.getPageClass().equals(CustomPageScreen.class)){
    		if(l_historyItem.getPageParameters().containsKey("pagenav")){
        			m_pageNav = (Stack<Integer>)l_historyItem.getPageParameters().get("pagenav");
        		}
    	}
    }
    
    private int getCurrentPageId(){
    	// Top of the stack without removing it, or -1 when empty; for the stack [5, 9] this
    	// returns 9.
    	return (m_pageNav.size() == 0) ? -1 : m_pageNav.get(m_pageNav.size() - 1);
    }

	@Override
	public void onResume() {
		super.onResume();
		if (m_url_toload_on_os != null) {
			m_url_toload_on_os = null;
	    	onBackPressed();
		}
	}
	
	@Override
	protected boolean loadData() {
		Boolean l_exit = false;
		try{
			Logger.Instance().info("CustomPageScreen -> executing loadData()");
			
			int l_curGroupId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_Custom_page_menu_id"));
			
			// Page list for the menu group is fetched only when there is no stacked page or the
			// stacked page is not in the datasource.
			if(getCurrentPageId() == -1 || MobApplication.Instance().getDatasource().getCustomPageWithId(getCurrentPageId()) == null){
				l_exit = MobApplication.Instance().getDataProvider().loadCustomPages(this, l_curGroupId);
			}
			
			int l_curPageId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_Custom_page_id"));
		
			// An explicit page id greater than 0 wins over the stack; it is removed from the
			// parameters so later reloads fall back to the stack.
			if(l_curPageId > 0){
				m_runningCustomPage = l_curPageId; 
				MobApplication.Instance().getCurrentScreenParameters().remove("APP_Custom_page_id");
				mCurrentPageEntity = MobApplication.Instance().getDatasource().getCustomPageWithId(l_curPageId);
			}else{
				mCurrentPageEntity = MobApplication.Instance().getDatasource().getCustomPageWithId(getCurrentPageId());
			}
			
			if(mCurrentPageEntity != null){
				int l_pageId = mCurrentPageEntity.getId();
				// The returned flag comes from the last load call made, and stays false when
				// neither load runs.
				l_exit = MobApplication.Instance().getDataProvider().loadInfoPageItemsForInfoPagesId(this, l_pageId);
			}
			//load data
			mMainHtmlContent = "";
			
			List<CustomPageItem> l_items = this.getEntities();
			
			StringBuffer l_strBuffer = new StringBuffer();
			
			// With no items the content stays an empty string.
			if(l_items != null && l_items.size() > 0){
				for(CustomPageItem l_item : l_items){
					String l_html = l_item.getValue();
					int l_id = l_item.getId();
					int l_targetId = l_item.getTargetpageid();
					Boolean l_hasBottom =  l_item.getHasbottomline();
					// Each item is wrapped in a div that carries its id, the page id it links to
					// and whether it shows a bottom line.
					String l_wrapped = Utils.wrapHtmlContentWithIndexedDiv(this, l_html, l_id, l_targetId, l_hasBottom);  
					l_strBuffer.append(l_wrapped);
				}
				
				int l_fontSize = 12;
				int l_topMargin = 10;
				String l_customCss = MobApplication.Instance().getDatasource().getServerVariables().getCustomcssrules();
				String l_color = MobApplication.Instance().getAppTheme().getPrimarytextcolor();
				
				mMainHtmlContent = l_strBuffer.toString();
				// The joined divs are framed with font size 12, top margin 10, the theme's primary
				// text color and the server's custom CSS rules.
				mMainHtmlContent = Utils.wrapWithHtmlFrame(mMainHtmlContent, l_fontSize, l_color, l_topMargin, l_customCss);
				
				Logger.Instance().info("CustomPageScreen -> about to finish executing loadData()");
			}
		} catch (Exception e) { Logger.Instance().error("CustomPageScreen -> Load data", e); }
		return l_exit;
	}
	
	private void pushPageNav(int a_page){
		// The same stack object is written back to the history entry, only when the newest entry
		// is this screen class, so a recreated screen restores it.
		m_pageNav.push(a_page);
    	HistoryItem l_historyItem = MobApplication.Instance().getHistory().get(MobApplication.Instance().getHistory().size() - 1); 
    	if(l_historyItem.getPageClass().equals(CustomPageScreen.class)){
    		l_historyItem.getPageParameters().put("pagenav", m_pageNav);
    	}
	}
	
	private void popPageNav(){
		// Callers check that the stack is not empty first, because Stack.pop throws on an empty
		// stack.
		m_pageNav.pop();
    	HistoryItem l_historyItem = MobApplication.Instance().getHistory().get(MobApplication.Instance().getHistory().size() - 1); 
    	if(l_historyItem.getPageClass().equals(CustomPageScreen.class)){
    		l_historyItem.getPageParameters().put("pagenav", m_pageNav);
    	}
	}
	
	@Override
	protected List<CustomPageItem> getEntities() {
		// Null when no page was resolved, which leaves loadData with empty content.
		return (mCurrentPageEntity != null ? MobApplication.Instance().getDatasource().getCustomPageItems() : null);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initializeScreenAfterCreatedView() {
		setTitle("");
		m_webView = (JWebView)findViewById(R.id.CustomPageScreenWebView);
		// Starts blank so an earlier page's content is not shown while data loads.
		m_webView.loadUrl("about:blank");
		m_webView.setWebViewClient(new WebClient(this));
		if(MobApplication.Instance().getAppTheme().getTypeIsLight()){
			m_webView.setBackgroundColor(0xFFFAFAFA);
		}else{
			m_webView.setBackgroundColor(0xFF333333);
		}
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call activity.gotoPageByTargetIdCallback(id) through this bridge
		// object.
		m_webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void gotoPageByTargetIdCallback(String a_pageTargetId) {
				CustomPageScreen.this.gotoPageByTargetIdCallback(a_pageTargetId);
			}
		}, "activity");
		m_webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The base class is initialized only after the web view is fully configured.
		super.initializeScreenAfterCreatedView();
	}

	@Override
	protected void setupWidgets() {
		try {
			Logger.Instance().info("CustomPageScreen -> executing setupWidgets()");
			if(mCurrentPageEntity != null){
				MobApplication.Instance().setCurrentApplicationTitle(mCurrentPageEntity.getName());
				if(mCurrentPageEntity.getHandlelinkascontent()){
					Logger.Instance().info("CustomPageScreen -> about to load URL in webview... -> Showing loading dialog");
					MobApplication.Instance().ShowWaitingMessage(this);
					
					String l_link = mCurrentPageEntity.getExternallink();
					if(!l_link.toLowerCase(Locale.US).startsWith("http")){
						l_link = "http://" + l_link;
					}
					
					Logger.Instance().info("CustomPageScreen -> url to load: " + l_link);
					if(Utils.shouldOpenGlobalWebBrowser(l_link, this)){
						// This screen's level is dropped before opening the browser, either its
						// history entry when no page is stacked or the top stacked page, so back
						// from the browser skips this link page.
						if(m_pageNav.size() == 0){
							MobApplication.Instance().getHistory().remove(MobApplication.Instance().getHistory().size() - 1);
						}else{
							popPageNav();
						}
						MobApplication.Instance().killPreviousScreen();
						MobApplication.Instance().setPreviousScreen(this);
						MobApplication.Instance().setCurrentApplicationTitle(getTitle().toString());
						MobApplication.Instance().openPage(this, 
								GlobalWebBrowser.class, 
								Utils.makeParams("APP_External_Link", l_link,
									"APP_Custom_page_id", m_runningCustomPage), 
								true, false, 0);				
					}else{
						m_url_toload_on_os = l_link;
						// When urlIsSpecialCase returns true the link stays recorded, so the next
						// onResume clears it and steps back; otherwise the screen steps back at
						// once.
						if(!Utils.urlIsSpecialCase(m_url_toload_on_os, this)){
							m_url_toload_on_os = null;
							MobApplication.Instance().HideWaitingMessage();
							onBackPressed();
						}
					}
				}
				else{
					Logger.Instance().info("CustomPageScreen -> about to load HTML to webview...");
					// The waiting message shown for links is hidden in WebClient.onPageFinished.
					m_webView.loadHtmlFromString(mMainHtmlContent);					
				}
				setupNavBar();
			}
		} catch (Exception e) { Logger.Instance().error("CustomPageScreen -> setupWidgets()", e); }
	}
	
	@Override
	protected void clearWidgets() { }
	
	public void gotoPageByTargetIdCallback(String a_pageTargetId){
		Logger.Instance().info("gotoPageByTargetIdCallback() -> Javascript calling " + a_pageTargetId);
		int l_curPageId = Utils.safeConvertToInt(a_pageTargetId);
		// Only page ids greater than 0 are acted on; anything else is logged and ignored.
		if(l_curPageId > 0){
			// Page scripts call in on the web view's own thread; the page stack changes and the
			// reload starts on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pushPageNav(l_curPageId);
					(new AsyncReInitializeScreen()).execute();
				}
			});
		}
		
	}
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.custompagescreen;
	}
	
	@Override
	public void onBackPressed() {
		// While pages are stacked, back returns to the previous page by popping and reloading; it
		// leaves the screen only when the stack is empty or the web view is not set up yet.
		Boolean l_continueWithSuper = true;
		if(m_webView != null){
			if(m_pageNav.size() > 0){
				l_continueWithSuper = false;
				popPageNav();
				setTitle("");
				m_webView.loadUrl("about:blank");
				reloadData();
			}
		}
		if(l_continueWithSuper) { super.onBackPressed(); }
	}
	
	@Override
	protected List<Object> getNavbarButtons() {
		List<Object> l_result = new ArrayList<Object>();
		if(mCurrentPageEntity != null){
			// The button appears only for pages rendered as HTML that also have both an external
			// link and a link title, which becomes the button label.
			if(!mCurrentPageEntity.getHandlelinkascontent() && !mCurrentPageEntity.getExternallink().equalsIgnoreCase("") && !mCurrentPageEntity.getLinktitle().equalsIgnoreCase("")){
					NavbarButton l_btnSave = new NavbarButton(this, UIButtonSize.UIBSize_Medium, mCurrentPageEntity.getLinktitle());
					l_btnSave.forceFixMe(UIButtonSize.UIBSize_Medium, mCurrentPageEntity.getLinktitle());
					l_btnSave.setOnClickListener(new View.OnClickListener() {												
						@Override
						public void onClick(View v) {
							String l_url = mCurrentPageEntity.getExternallink();
							if(Utils.shouldOpenGlobalWebBrowser(l_url, CustomPageScreen.this)){
								Utils.openUrl(CustomPageScreen.this, l_url);
							}else{
								// The return value is not used; this call only lets the
								// special-case handler act on the URL.
								Utils.urlIsSpecialCase(l_url, CustomPageScreen.this);
							}
						}
					});
					l_result.add(l_btnSave);
				}
			}
		return l_result;
	}
	
	private void handleOvverrideUrl(String a_url) {
		// Without connectivity the link is not followed and only a load error toast is shown.
		if(!MobApplication.Instance().thereIsConnectivity()){
			Toast.makeText(this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
		}else{
			String l_url = a_url.replace(MobApplication.Instance().getCacheDir(), "http://").replace("file://", "");
			if(mCurrentPageEntity.getOpenslinksinsideofapp()){
				MobApplication.Instance().openPage(this, GlobalWebBrowser.class, 
					Utils.makeParams("APP_External_Link", l_url,
					"APP_External_Link_Title", mCurrentPageEntity.getLinktitle(), "APP_Custom_page_id", m_runningCustomPage));
			}else{
				// Recorded so that returning from the OS app steps back through onResume.
				m_url_toload_on_os = l_url;
				Utils.openUrl(this, m_url_toload_on_os);
			}
		}
	}
	
	private class WebClient extends JWebViewClient{


	    public WebClient(Context a_context){
	    	super(a_context);
	    }
	    
	    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
		@Override
	    public boolean shouldOverrideUrlLoading(WebView a_webview, String a_url) {
	    	// Always returns true, so the web view never navigates by itself; URLs the base client
	    	// does not consume go to handleOvverrideUrl.
	    	if(!super.shouldOverrideUrlLoading(a_webview, a_url)){
	    		handleOvverrideUrl(a_url);
	    	}
	    	return true;
	    }
	    
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MobApplication.Instance().HideWaitingMessage();
		}
	    
	}
	
	
	/**
	 * The background step only returns 1; the task shows the waiting message before it runs and
	 * reloads the screen on the UI thread after it ends.
	 */
	private class AsyncReInitializeScreen extends AsyncTask<String, Integer, Long> {
		
    	@Override
		protected Long doInBackground(String... params) {
    		return Long.valueOf("1");
		}

		@Override
		protected void onPreExecute() { MobApplication.Instance().ShowWaitingMessage(CustomPageScreen.this); }
		
		@Override
		protected void onPostExecute(Long result) {
			MobApplication.Instance().HideWaitingMessage();
			setTitle("");
			m_webView.loadUrl("about:blank");
			reloadData();			
		}		
    }

}
