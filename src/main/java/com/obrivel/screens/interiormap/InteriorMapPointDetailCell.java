/*
 * Builds a detail card for one interior map point by inflating a layout into this widget and
 * filling it from the point. The description, phone and link rows are hidden when the value
 * converts to an empty string. The phone and link buttons dial or open the URL through whichever
 * screen MobApplication reports as current at click time. A "view more" button shows only when
 * both the custom page id and the group id are positive. On click it writes the point id into the
 * last history entry and then opens CustomPageScreen with those ids.
 */
package com.obrivel.screens.interiormap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.JMapImageButton;
import com.obrivel.entities.InteriorMapPoint;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.custompages.CustomPageScreen;
import com.obrivel.utils.HistoryItem;
import com.obrivel.utils.Utils;
import com.obrivel.widgets.JBaseWidget;

public class InteriorMapPointDetailCell extends JBaseWidget
{
	private TextView m_txtTitle;
	private TextView m_txtDscr;
	private TextView m_txtType;
	private LinearLayout m_lytPhone;
	private LinearLayout m_lytLink;
	
	/**
	 * Inflates nothing and leaves every field null; only the two-argument constructor builds the
	 * card.
	 */
	public InteriorMapPointDetailCell(Context a_context)
	{
		super(a_context);
	}
	
	public InteriorMapPointDetailCell(Context a_context, final InteriorMapPoint a_mapPoint)
	{
		super(a_context);
		
		LayoutInflater l_li = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false so the layout params come from this widget; the
		// explicit addView below is what puts the card on screen.
		View l_view = l_li.inflate(R.layout.interiormappointdetail, this, false);
		this.addView(l_view);
		
		m_txtType = (TextView)findViewById(R.id.MapPointDetailType);
		m_txtType.setText(a_mapPoint.getTypename());
		
		m_txtTitle = (TextView)findViewById(R.id.MapPointDetailTitle);
		m_txtTitle.setText(a_mapPoint.getName());
		
		m_txtDscr = (TextView)findViewById(R.id.MapPointDetailDescription);
		// The description row is shown or hidden from the converted value, but the text set below
		// is the raw description.
		String l_dscr = Utils.safeConvertToString(a_mapPoint.getDescription());
		if (l_dscr.equalsIgnoreCase("")){
			m_txtDscr.setVisibility(View.GONE); 
		}
		else{
			m_txtDscr.setVisibility(View.VISIBLE); 
			m_txtDscr.setText(a_mapPoint.getDescription());
		}
		
		// PHONE
		m_lytPhone = (LinearLayout)findViewById(R.id.MapPointDetailLayoutPhone);
		String l_phone = Utils.safeConvertToString(a_mapPoint.getTelephone());
		if (l_phone.equalsIgnoreCase("")){
			m_lytPhone.setVisibility(View.GONE);
		}else
		{
			m_lytPhone.setVisibility(View.VISIBLE);
			JMapImageButton l_btnPhone = (JMapImageButton)findViewById(R.id.MapPointDetailPhoneIcon);
			l_btnPhone.forceFixMe(UIButtonSize.UIBSize_Small, "icon_phone");
			// The listener reads the telephone from the point when tapped, not the displayed text,
			// which may have been replaced by "-".
			l_btnPhone.setOnClickListener(new OnClickListener()  
			{
				@Override
				public void onClick(View arg0)
				{
					String l_phoneNumber = a_mapPoint.getTelephone();
					Utils.callPhoneNumber(MobApplication.Instance().getCurrentScreen(), l_phoneNumber);
				}
			});
			// The label shows the raw telephone; a null or empty value becomes "-" with the icon
			// disabled.
			l_phone = a_mapPoint.getTelephone();
			if ((l_phone == null) || (l_phone.equals("")))
			{
				l_phone = "-";
				l_btnPhone.setEnabled(false);
			}
			
			TextView l_txtPhone = (TextView)findViewById(R.id.MapPointDetailPhone);
			l_txtPhone.setText(l_phone);
		}
		
		
		// LINK
		m_lytLink = (LinearLayout)findViewById(R.id.MapPointDetailLayoutLink);
		String l_link = Utils.safeConvertToString(a_mapPoint.getLink());
		if (l_link.equalsIgnoreCase("")){
			m_lytLink.setVisibility(View.GONE);
		}else
		{
			m_lytLink.setVisibility(View.VISIBLE);
			JMapImageButton l_btnLink = (JMapImageButton)findViewById(R.id.MapPointDetailLinkIcon);
			l_btnLink.forceFixMe(UIButtonSize.UIBSize_Small, "icon_url");
			// Like the phone button, this reads the link from the point at click time.
			l_btnLink.setOnClickListener(new OnClickListener()  
			{
				@Override
				public void onClick(View arg0)
				{
					String l_url = a_mapPoint.getLink();
					Utils.openUrl(MobApplication.Instance().getCurrentScreen(), l_url);
				}
			});
			l_link = a_mapPoint.getLink();
			if ((l_link == null) || (l_link.equals("")))
			{
				l_link = "-";
				l_btnLink.setEnabled(false);
			}
			
			TextView l_txtLink = (TextView)findViewById(R.id.MapPointDetailLink);
			l_txtLink.setText(l_link);
		}
		
		// Visibility of VIEW MORE button
		Button l_btnViewMore = (Button)findViewById(R.id.MapPointDetailViewMoreButton);
		// Both ids must be positive, e.g. page id 5 with group id 0 hides the button.
		if ((a_mapPoint.getCustompageid() > 0) && (a_mapPoint.getCustompagegroupid() > 0))
		{
			l_btnViewMore.setVisibility(View.VISIBLE);
		}
		else
		{
			l_btnViewMore.setVisibility(View.GONE);
		}
		l_btnViewMore.setOnClickListener(new OnClickListener() 
		{
			@Override
            public void onClick(View a_v) 
			{
				// The point's id is stored in the parameters of the last history entry, the page being
				// left. An empty history makes get(-1) throw inside the click handler.
				HistoryItem l_currentHistoryItem = MobApplication.Instance().getHistory().get(MobApplication.Instance().getHistory().size() - 1);
				if (l_currentHistoryItem != null)
				{
					// The id is written before openPage, so it lands in the entry of the page
					// being left rather than the one being opened.
					l_currentHistoryItem.getPageParameters().
						put("APP_InteriorMapPoint_Entity", a_mapPoint.getId());
				}
				// The group id goes under the menu id key and the page id under the page id key.
				MobApplication.Instance().openPage(MobApplication.Instance().getCurrentScreen(), CustomPageScreen.class, 
						Utils.makeParams("APP_Custom_page_menu_id", a_mapPoint.getCustompagegroupid(), 
								"APP_Custom_page_id", a_mapPoint.getCustompageid()));
				
				
            }
		});
	}
}
