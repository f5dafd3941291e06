/*
 * Shows a paged list of board messages and lets the user post a new one from a bottom bar.
 * Messages are requested from the data provider and read back from content. The send button starts
 * AsyncLoadData, which calls sendBoardMessage in the background. On success it clears the edit
 * box, returns to page one and reloads; on failure it shows an alert. m_txtMessage is shared
 * between the setup code, the click listener and the task.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.SecTitleButton;
import com.obrivel.entities.BoardMessage;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class BoardMessageListScreen extends VerticalListScreen<BoardMessage> {


	//Some variables
	private AlertDialog  			m_alertDialog;
	/**
	 * Assigned in initializeScreenAfterCreatedView; read by the send listener and cleared by the
	 * task after a successful send.
	 */
	private EditText				m_txtMessage;
	
	@Override
	public int getBaseObrivelLayoutResourceId(){
		return (R.layout.boardmessageslistscreen);
	}

	@Override
	protected boolean loadData() {
		return MobApplication.Instance().getDataProvider()
				.loadBoardMessages(this,getCurrentPageIndex());
	}

	@Override
	protected List<BoardMessage> getEntities() {
		return MobApplication.Instance().getContent().getBoardMessages();
	}

	@Override
	protected BaseCategoryAdapter<BoardMessage> getAdapter() {
		return new BoardMessagesListAdapter(this, R.layout.boardmessagelistcell, getEntities());
	}

	@Override
	protected void initializeScreenAfterCreatedView(){

		super.initializeScreenAfterCreatedView();

		try{
			//Hide the keyboard
			hideKeyboard();

			//Get the base view
			LinearLayout l_lt = getBaseObrivelView();

			//Setup controls
			LinearLayout l_lytBottomBar = (LinearLayout)this.findViewById(R.id.BoardMessagesBottomBar);
			// The bottom bar and the message box take their colours from the app theme's secondary
			// background and text colours.
			l_lytBottomBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));

			m_txtMessage = (EditText)l_lt.findViewById(R.id.BoardMessagesMessageEdit);
			m_txtMessage.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));
			m_txtMessage.setHintTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));
			
			SecTitleButton l_btnSend = (SecTitleButton)l_lt.findViewById(R.id.BoardMessagesMessageSend);
			l_btnSend.forceFixMe(UIButtonSize.UIBSize_Medium, this.getResources().getString( R.string.str_send));
			l_btnSend.setOnClickListener(new View.OnClickListener() {

				public void onClick(View a_v) {
					String l_message = Utils.safeConvertToString(m_txtMessage.getText().toString());
					// Blank or whitespace-only input sends nothing. Otherwise the untrimmed text
					// is sent, so "  hi " goes out as "  hi ".
					if (!l_message.trim().equalsIgnoreCase("")){
						new AsyncLoadData().execute(new String[] {
								Utils.safeConvertToString(l_message)
						});
					}

				}

			});					

		}catch(Exception ex) {
			Logger.Instance().error("BoardMessageListScreen -> initializeScreenAfterCreatedView() error", ex);
		}
	}


	/** Async Task to send a board message **/
	private class AsyncLoadData extends AsyncTask<String, Integer, Long>{
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work; onPostExecute hides the waiting
			// message again.
			MobApplication.Instance().ShowWaitingMessage(BoardMessageListScreen.this);
		}

		@Override
		protected Long doInBackground(String... params) {

			Long l_returnValue = new Long(0);

			try{

				// A missing user or message is thrown so it takes the same logging path as a
				// failed send and ends as 0.
				if (MobApplication.Instance().getLoggedInUser() != null){
					if (params.length > 0) {
						Boolean l_result = MobApplication.Instance().getDataProvider().sendBoardMessage(BoardMessageListScreen.this, params[0], 
								MobApplication.Instance().getLoggedInUser().getId());
						if (l_result) l_returnValue = new Long(1);
						else l_returnValue = new Long(0);
					}else{
						throw new Exception("BoardMessageListScreen: Message not defined");
					}	
				}else{
					throw new Exception("BoardMessageListScreen: User not logged in");
				}


			}catch(Exception ex) {
				Logger.Instance().error("Error on send board message", ex);
				l_returnValue = new Long(0);
			}


			return(l_returnValue);
		}

		@Override
		protected void onPostExecute(Long a_result) {

			//Hide waiting message
			MobApplication.Instance().HideWaitingMessage();

			// The Long is unboxed, so only a result of exactly 1 counts as success.
			if (a_result == 1) {
				//Clear the message and reload the list
				m_txtMessage.setText("");
				// Resetting to page 1 makes the reload start from the first page rather than the
				// page last loaded.
				setCurrentPageIndex(1);
				reloadData();

			}else{

				// The failure dialog cannot be cancelled by tapping outside it; only its OK button
				// dismisses it. It is kept in m_alertDialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(BoardMessageListScreen.this);
				builder.setMessage(BoardMessageListScreen.this.getResources().getString( R.string.str_loaddataerror))
				.setCancelable(false)
				.setPositiveButton(BoardMessageListScreen.this.getResources().getString( R.string.str_ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();	    			   
					}
				});
				m_alertDialog = builder.create();
				m_alertDialog.show();
			}
		}
	}

}
