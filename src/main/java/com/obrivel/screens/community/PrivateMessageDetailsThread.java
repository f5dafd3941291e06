/*
 * Shows one private-message conversation with the user named by the "other_user_id" screen
 * parameter as a paged list, and lets the logged-in user send a reply. The messages live in the
 * application's shared content: loadData has the data provider fill that list for the current
 * page, getEntities reads it back, and the adapter draws each row. The send button starts
 * SendMessage off the UI thread. On success it clears the input, returns to page 1 and reloads; on
 * failure it shows an alert. MarkMessagesAsRead starts from setupWidgets and walks the same shared
 * list, so it marks only the messages loaded at that moment.
 */
package com.obrivel.screens.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrivel.MobApplication;
import com.obrivel.controls.SecTitleButton;
import com.obrivel.entities.PmThreadDetail;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class PrivateMessageDetailsThread extends VerticalListScreen<PmThreadDetail> {
	private AlertDialog m_alertDialog;
	private ListView  myList;	
	private EditText m_txtMessage;
	
	@Override
	public int getBaseObrivelLayoutResourceId() {
		return R.layout.privatemessagedetailslist;
	}
	
	@Override
	protected BaseCategoryAdapter<PmThreadDetail> getAdapter() {
		return new PrivateMessageDetailsThreadAdapter(this, R.layout.privatemessagedetailslistrow, getEntities());
	}

	@Override
	protected boolean loadData() {
		// The partner id comes from the parameter that the thread list sets when it opens this
		// screen, and the page index lets the base screen fetch further pages.
		return MobApplication.Instance().getDataProvider().loadPmThreadDetails(getCurrentPageIndex(), Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("other_user_id")));
	}

    @Override
    protected List<PmThreadDetail> getEntities() {
        // The screen keeps no list of its own, so the adapter and both tasks all read whatever the
        // last load stored in the application content.
        return MobApplication.Instance().getContent().getPmThreadDetails();
    }

	@Override
	protected void setupWidgets() {
		super.setupWidgets();
		new MarkMessagesAsRead().execute();
	}
	
	 @Override
	 protected void initializeScreenAfterCreatedView() {
		super.initializeScreenAfterCreatedView();
		this.hideKeyboard();
		
		// Setup failures are only logged, so a missing view leaves the screen without a send
		// handler instead of crashing it.
		try
		{
			LinearLayout l_lt = this.getBaseObrivelView();
			
			myList = (ListView)findViewById(R.id.VerticalListScreenListView);
			// Stacking from the bottom keeps the list anchored to its last rows, as a chat view
			// is.
			myList.setStackFromBottom(true);
			
			LinearLayout l_lytBottomBar = (LinearLayout)findViewById(R.id.PmThreadDetailsBottomBar);
			l_lytBottomBar.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
			
		
			m_txtMessage = (EditText)l_lt.findViewById(R.id.PmThreadDetailsEdit);
			m_txtMessage.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSectextcolor()));

			
			SecTitleButton l_btnSend = (SecTitleButton)l_lt.findViewById(R.id.PmThreadDetailsSend);
			l_btnSend.forceFixMe(UIButtonSize.UIBSize_Medium, this.getResources().getString(R.string.str_send));
			l_btnSend.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The text is read when the button is clicked, and empty input is filtered
					// later in the background task, not here.
					String l_messageToSend = Utils.safeConvertToString(m_txtMessage.getText());
					new SendMessage().execute(l_messageToSend);
				}
			});

		}
		catch (Exception e)
		{
			Logger.Instance().error("Exception on PrivateMessageDetailsThread", e);
		}
	}
	 
	 
	private class SendMessage extends AsyncTask<String, Void, Boolean> {

			@Override
	    	protected void onPreExecute() {
				super.onPreExecute();
				// The waiting message stays up until the failure dialog's OK button hides it.
				MobApplication.Instance().ShowWaitingMessage(PrivateMessageDetailsThread.this);
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				// get the logged in user id
				int l_senderId = MobApplication.Instance().getLoggedInUser().getId();
				// The receiver is whichever side of the first loaded message is not the logged-in
				// user.
				int l_receiverId = Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("other_user_id"));  
				// For example, if the logged-in user is 5 and the first message went from 5 to 9,
				// the receiver is 9; if it went from 9 to 5, the receiver is again 9.
				if (getEntities().isEmpty())
				{
					// no message loaded: the thread's other user, from the screen parameter
				}
				else if (getEntities().get(0).getSenderid() == l_senderId)
				{
					l_receiverId = getEntities().get(0).getRecipientid();
				}
				else
				{
					l_receiverId = getEntities().get(0).getSenderid();
				}
				
				// first check if the message is empty
				String l_msgToSend = Utils.safeConvertToString(params[0]).trim();
				
				// A blank or whitespace-only message skips the send and leaves the result false,
				// so the user sees the error alert.
				if (!l_msgToSend.isEmpty())
				{
				// The trimmed copy is used only for the emptiness check, and the text is sent
				// exactly as typed.
				result =MobApplication.Instance().getDataProvider().sendPrivateMessage(l_senderId,l_receiverId,params[0]);
				}
				
				return result;
			}
			
			 @Override
			    protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result)
					{
						m_txtMessage.setText("");
						// Paging restarts at the first page before the reload, so the list is
						// refetched from its start.
						setCurrentPageIndex(1);
						reloadData();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PrivateMessageDetailsThread.this);
						builder.setMessage(PrivateMessageDetailsThread.this.getResources().getString(R.string.str_loaddataerror))
							   .setCancelable(false)
							   .setPositiveButton(PrivateMessageDetailsThread.this.getResources().getString(R.string.str_ok), this.getDialogOnClickListener());
						m_alertDialog = builder.create();
						m_alertDialog.show();
					}                            
			    }     
			 
			 
			private DialogInterface.OnClickListener getDialogOnClickListener() {
				 return new DialogInterface.OnClickListener() {
					 @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						MobApplication.Instance().HideWaitingMessage();				
					}
				};
			}
		 
	}
	private class MarkMessagesAsRead extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// collect the quoted group codes of the unread messages and mark them as read
			String l_readMessages = "";
			int l_userId = MobApplication.Instance().getLoggedInUser().getId();
			// This builds a comma-separated list of quoted group codes for messages with status 0;
			// unread codes A and B give 'A','B'.
			for (int i=0 ; i<= getEntities().size()-1 ; i++)
			{
				if (getEntities().get(i).getStatus() == 0)
				{
					if (l_readMessages.equalsIgnoreCase("")==false) l_readMessages = l_readMessages.concat(",");
									
					l_readMessages = l_readMessages.concat("'");
					l_readMessages = l_readMessages.concat(Utils.safeConvertToString(getEntities().get(i).getMessagegroupcode())).concat("'");
				}
			}
			// The call is made even when no message is unread, and then the list string is empty.
			MobApplication.Instance().getDataProvider().markPMSasRead(l_userId, l_readMessages);
			return null;
		}
				
	}
	 
	 
}
