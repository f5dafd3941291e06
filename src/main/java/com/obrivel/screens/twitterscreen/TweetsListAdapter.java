/*
 * Binds one tweet to one row of the tweet list: text, user name, screen name, date, a rounded
 * avatar and an optional media image, with images loaded from their URLs and R.drawable.noimage
 * used as the placeholder. setupView also makes the whole row clickable, so a tap opens the
 * tweet's status page built by getLinkForWebview. The two constructors pass the layout id and the
 * tweet list straight to BaseCategoryAdapter.
 */
package com.obrivel.screens.twitterscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.controls.roundedimageview.RoundedImageView;
import com.obrivel.controls.LinkLabel;
import com.obrivel.controls.PrimaryTextLabel;
import com.obrivel.controls.SecondaryTextLabel;
import com.obrivel.entities.TweetEntity;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class TweetsListAdapter extends BaseCategoryAdapter<TweetEntity>
{

	@Override
	protected void setupView(final TweetEntity a_item,View a_view,int a_position)
	{
		// Any exception while binding is logged and swallowed, so a row with a missing view or
		// field stays partly filled instead of stopping the list.
		try
		{
			LinearLayout l_parent = (LinearLayout)a_view.findViewById(R.id.tweet_inerparent);					
			Utils.makeClickable(m_context, l_parent);
			l_parent.setOnClickListener(
            		  new View.OnClickListener() 
            		  {
		                   @Override
		                   public void onClick(View v) 
		                   {
		                       // The link is built from the item captured by this row at click
		                       // time. The cast requires the adapter's context to be an Activity,
		                       // as TwitterScreen provides.
		                       Utils.openUrl((Activity) getContext(), getLinkForWebview(a_item));
		                   }
            		  }
					);
			
			PrimaryTextLabel l_text = (PrimaryTextLabel)a_view.findViewById(R.id.tweettext);
			l_text.removePaddings();
			l_text.setText(a_item.getText());
						
			RoundedImageView l_avatar = (RoundedImageView)a_view.findViewById(R.id.tweet_user_avatar);
			UrlImageViewHelper.setUrlDrawable(l_avatar, a_item.getUserAvatarUrl(), R.drawable.noimage);
			
			LinkLabel l_userName = (LinkLabel)a_view.findViewById(R.id.tweet_user_name);
			l_userName.removePaddings();
			l_userName.setText(a_item.getUserName());
			
			SecondaryTextLabel l_screenName = (SecondaryTextLabel)a_view.findViewById(R.id.tweet_screen_name);
			l_screenName.removePaddings();
			l_screenName.setText(a_item.getScreenName());
			
			ImageView l_mediaImage = (ImageView)a_view.findViewById(R.id.tweet_media_image);
			// An empty image URL means the tweet has no media, and GONE removes the view from the
			// layout. Both branches set the visibility explicitly, so the row always matches the
			// current item.
			if(a_item.getImageUrl().equalsIgnoreCase(""))
			{
				l_mediaImage.setVisibility(View.GONE);
			}
			else
			{
				l_mediaImage.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(l_mediaImage, a_item.getImageUrl(), R.drawable.noimage);
			}
					
			SecondaryTextLabel l_date = (SecondaryTextLabel)a_view.findViewById(R.id.tweet_date);
			l_date.removePaddings();
			l_date.setText(a_item.getDate());
		}
		catch(Exception ex)
		{
			Logger.Instance().error("TweetsListAdapter -> Error in setupView()", ex);
		}
	}

	
	/**
	 * Creates an adapter with layout id 0 and no list, to be filled later through the base class.
	 */
	public TweetsListAdapter(Context context)
	{
		super(context, 0, null);
	}
	
	public TweetsListAdapter(Context context, int item , List<TweetEntity> a_tweets)
	{
		super(context, item, a_tweets);

	}	
	
	private String getLinkForWebview(TweetEntity a_givenTweet)
	{
		String l_exit = "";
		if(a_givenTweet != null)
		{
			l_exit = "https://twitter.com/"+ a_givenTweet.getUserName() +"/status/"+ a_givenTweet.getStringId();
		}
		return l_exit;
	}
}
