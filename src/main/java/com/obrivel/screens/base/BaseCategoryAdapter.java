/*
 * Base ArrayAdapter for category lists. getView reuses or inflates a row wrapped in a LinearLayout
 * and lets the subclass fill it through setupView. It then sets two shared views when the row
 * layout has them: the new-item badge, driven by getEntityIsUnRead, and a more button shown only
 * on the last row, which calls back into the owning VerticalListScreen to load the next page.
 */
package com.obrivel.screens.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public abstract class BaseCategoryAdapter<T> extends ArrayAdapter<T>
{
	protected Context m_context; // here we will hold the context, so we can use it
	/**
	 * The row layout id is kept because getView inflates it itself instead of using ArrayAdapter's
	 * own inflation.
	 */
	protected int resource;

	public BaseCategoryAdapter(Context a_context, int a_resource, List<T> a_items)
	{
		super(a_context, a_resource, a_items);
		// keep the context for later use
		m_context = a_context;

		// keep the resource
		resource = a_resource;
	}

	public View getView(int a_position, View a_convertView, ViewGroup a_parent)
	{
		// now get the entity
		T l_item = getItem(a_position);

		// now the layout
		LinearLayout l_view;
		// New rows are a fresh LinearLayout with the resource inflated into it. Recycled rows are
		// cast back, so every convertView this adapter receives must be one of those wrappers.
		if (a_convertView == null)
		{
			l_view = new LinearLayout(m_context);

			// Inflate the view
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, l_view, true);
		}
		else
		{
			l_view = (LinearLayout) a_convertView;
		}

		// now call the setup view, where the subclasses will configure and prepare the view
		setupView(l_item, l_view, a_position);

		// handle the IsUnread notification
		handleIsUnread(l_view, l_item);

		// handle the more button
		int l_count = getCount();
		// Only the last position gets the more button. For example, with 5 items position 4 shows
		// it and positions 0 to 3 hide it, which also resets recycled rows.
		if (l_count - 1  == a_position)
		{
			 Logger.Instance().info("Adding more button!");
			 handleMoreButton(l_view, true);
		}
		else
		{
			handleMoreButton(l_view, false);
		}

		// return the view
		return l_view;
	}

	protected void handleMoreButton(View a_view, boolean a_showTheMoreButton)
	{
		try
		{
			LinearLayout l_layout = (LinearLayout) a_view.findViewById(R.id.MoreButtonLayout);
			if (l_layout != null)
			{
				if (a_showTheMoreButton)
				{
					// Requires the adapter's context to be a VerticalListScreen. Any other context
					// makes this cast throw; the catch logs it and the button keeps its previous
					// state.
					final VerticalListScreen<XmlClass> l_screen = (VerticalListScreen<XmlClass>) m_context;
					// When the screen reports no further pages, the button is hidden even on the
					// last row.
					if (!l_screen.hasMoreItems())
					{
						l_layout.setVisibility(View.GONE);
					}
					else
					{
						l_layout.setVisibility(View.VISIBLE);

						Utils.makeClickable(m_context, l_layout);
						l_layout.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View a_view)
							{
								try
								{
									l_screen.loadMoreItems();
								}
								catch (Exception e)
								{
									Logger.Instance().error("BaseCategoryAdapter -> Error loading more data...", e);
								}
							}
						});


						AppTheme l_theme = MobApplication.Instance().getAppTheme();
						if (l_theme != null)
						{
							Drawable l_imgWatchlist = l_theme.getImage("body_arrow_more", m_context);
							ImageView l_imgArrow = (ImageView) a_view.findViewById(R.id.MoreButtonImage);
							l_imgArrow.setImageDrawable(l_imgWatchlist);
						}
					}
				}
				else
				{
					l_layout.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			Logger.Instance().error("handleMoreButton Error", e);
		}
	}

	abstract protected void setupView(T a_item, View a_view, int a_position);

	protected Boolean getEntityIsUnRead(T a_entity)
	{
		return false;
	}

	private void handleIsUnread(View a_view, T a_item)
	{
		ImageView l_imgView = (ImageView) a_view.findViewById(R.id.GenericIsNewImage);
		if (l_imgView != null)
		{
			Boolean l_showThis = getEntityIsUnRead(a_item);
			if (l_showThis)
			{
				l_imgView.setVisibility(View.VISIBLE);
			}
			else
			{
				l_imgView.setVisibility(View.GONE);
			}
		}
	}
}
