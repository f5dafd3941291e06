/*
 * Shows a paged, searchable list of users. loadData asks the data provider for the current page
 * filtered by m_searchText; getEntities then reads the loaded users from the application content,
 * and getAdapter wraps them in EndUserListAdapter cells. The search button stores the typed text,
 * resets to page 1 and reloads, so paging and search share the page index kept by the base screen.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.SecTitleButton;
import com.obrivel.entities.EndUser;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class EndUserListScreen extends VerticalListScreen<EndUser>
{
	@Override
	public int getBaseObrivelLayoutResourceId()
	{
		return R.layout.enduserlistscreen;
	}
	
	@Override
	protected boolean loadData()
	{
		// Before the first search m_searchText is null and is passed to the provider as is.
		return MobApplication.Instance().getDataProvider().loadEndUsers(this, getCurrentPageIndex(), m_searchText);
	}
	
	@Override
	protected List<EndUser> getEntities()
	{
		return MobApplication.Instance().getContent().getEndUsers();
	}
	
	@Override
	protected BaseCategoryAdapter<EndUser> getAdapter()
	{
		// A new adapter is built over the current content list on each call.
		return new EndUserListAdapter(this, R.layout.enduserlistcell, getEntities());
	}
	
	@Override
	protected void showNoDataMessage()
	{
		// Shown when no users are loaded; it can be dismissed with back or with the OK button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.str_no_users_available))
				.setCancelable(true)
				.setNeutralButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
											int which)
					{
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Set only by the search button, so it keeps its value across page changes until the next
	 * search.
	 */
	private String	m_searchText;
	
	@Override
	protected void initializeScreenAfterCreatedView()
	{
		super.initializeScreenAfterCreatedView();
		
		try
		{
			// Hides the keyboard when the screen has been set up.
			hideKeyboard();
			
			final LinearLayout l_lt = getBaseObrivelView();
			
			LinearLayout l_lytTopBar = (LinearLayout) findViewById(R.id.EndUserListSearchLayout);
			// The search bar and field take their colours from the app theme's secondary colours
			// instead of the layout.
			l_lytTopBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			
			final EditText l_txtSearch = ((EditText) l_lt.findViewById(R.id.EndUserListSearchField));
			l_txtSearch.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));
			
			SecTitleButton l_btnSearch = ((SecTitleButton) l_lt.findViewById(R.id.EndUserListSearchButton));
			l_btnSearch.forceFixMe(UIButtonSize.UIBSize_Medium, getResources().getString(R.string.str_search));
			l_btnSearch.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View a_v)
				{
					// Reading the text only on tap means typing alone does not filter; the stored
					// text is used by loadData on every later page.
					m_searchText = Utils.safeConvertToString(l_txtSearch.getText().toString());
					// a search starts again at the first page
					setCurrentPageIndex(1);
					// Reloading starts again at page 1 with the new filter.
					reloadData();
				}
			});
		}
		catch (Exception e)
		{
			Logger.Instance().error("EndUserListScreen -> initializeScreenAfterCreatedView() error", e);
		}
	}
}
