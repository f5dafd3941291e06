package com.obrivel.screens.productcatalogue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obrivel.MobApplication;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.ProductCatalogueGroupEntity;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.util.List;

public class GroupAdapter extends BaseCategoryAdapter<XmlClass>
{

	public GroupAdapter(Context a_context)
	{
		super(a_context, 0, null);
	}

	public GroupAdapter(Context a_context, int a_resource, List<XmlClass> a_items)
	{
		super(a_context, a_resource, a_items);
	}

	@Override
	protected void setupView(final XmlClass a_item, View a_view, int a_position)
	{
		try
		{
			JLabel l_txtName = (JLabel) a_view.findViewById(R.id.ProductCatalogueGroupTitleText);
			// Every item must be a ProductCatalogueGroupEntity. Any other XmlClass throws here, is
			// logged, and the row stays unfilled.
			final ProductCatalogueGroupEntity l_entity = (ProductCatalogueGroupEntity) a_item;
			l_txtName.setText(l_entity.getName());

			LinearLayout l_lytBase = (LinearLayout) a_view.findViewById(R.id.ProductCatalogueGroupCell);
			Utils.makeClickable(getContext(), l_lytBase);
			l_lytBase.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						// The screen current at click time must be a ProductCatalogueScreen.
						// Otherwise the cast fails and the click only logs an error.
						ProductCatalogueScreen l_screen = (ProductCatalogueScreen) MobApplication.Instance().getCurrentScreen();
						l_screen.handleGroupSelectionForCurrentMode(l_entity);
					}
					catch (Exception e)
					{
						Logger.Instance().error("GroupAdapter -> Error in going to detail...", e);
					}
				}
			});

		}
		catch (Exception e)
		{
			Logger.Instance().error("GroupAdapter Error!!", e);
		}
	}

}
