package com.obrivel.screens.productcatalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.interiormap.InteriorMapScreen;
import com.obrivel.screens.map.MapScreen;
import com.obrivel.screens.menu.MenuScreen;
import com.obrivel.testsupport.Device;
import com.obrivel.testsupport.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product catalogue: group levels, filters, product details, favourites, notes, coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductCatalogueTest
{
	/**
	 * Replaced by tests that start a fresh device, so every helper reads the latest one.
	 */
	private Device m_device;

	@Before
	public void startOnTheCatalogue()
	{
		// the catalogue's menu items on the home screen
		StandInBackend.startWithContent("<categoryid>3</categoryid><name>Exhibitor catalogue", "<categoryid>1</categoryid><name>Exhibitor catalogue",
			"<categoryid>3</categoryid><name>My favourite", "<categoryid>1</categoryid><name>My favourite");
		m_device = new Device().start();
	}

	@After
	public void stopBackend()
	{
		StandInBackend.stop();
	}

	/**
	 * Only the children currently laid out are read, so this lists what the list shows, not the
	 * whole adapter. The three ids cover group titles and both product title views, and hidden
	 * ones are skipped.
	 */
	private List<String> rows()
	{
		List<String> l_rows = new ArrayList<>();
		ListView l_list = (ListView) m_device.current().findViewById(R.id.VerticalListScreenListView);
		for (int i = 0; i < l_list.getChildCount(); i++)
			for (int l_id : new int[] { R.id.ProductCatalogueGroupTitleText, R.id.ProductCatalogueItemTitleTextUp, R.id.ProductCatalogueItemTitleTextDown })
			{
				TextView l_text = (TextView) l_list.getChildAt(i).findViewById(l_id);
				if (l_text != null && l_text.getVisibility() == View.VISIBLE)
					l_rows.add(l_text.getText().toString());
			}
		return l_rows;
	}

	/**
	 * Depth-first in child order. A visible button is added before its subtree is searched, and
	 * the same list is returned so the call can be chained.
	 */
	private List<NavBarImageButton> navButtons(View a_view, List<NavBarImageButton> a_found)
	{
		if (a_view instanceof NavBarImageButton && a_view.getVisibility() == View.VISIBLE)
			a_found.add((NavBarImageButton) a_view);
		if (a_view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++)
				navButtons(((ViewGroup) a_view).getChildAt(i), a_found);
		return a_found;
	}

	private NavBarImageButton navButton(int a_index)
	{
		// Indexes follow tree order from the decor view. get throws IndexOutOfBoundsException if
		// fewer visible buttons exist.
		return navButtons(m_device.current().getWindow().getDecorView(), new ArrayList<NavBarImageButton>()).get(a_index);
	}

	private void click(View a_view)
	{
		// performClick runs the listener directly, and the device is settled so later checks see
		// its effects.
		a_view.performClick();
		m_device.settle();
	}

	private View rowOf(String a_name)
	{
		View l_view = m_device.view(a_name);
		// Climbs from the text to its product cell. A text outside such a cell would climb past
		// the views and fail the cast.
		while (l_view.getId() != R.id.ProductCatalogueItemCell)
			l_view = (View) l_view.getParent();
		return l_view;
	}

	private void openCoffeeAndTeaInHall1()
	{
		m_device.tap("Exhibitor catalogue").tap("Hall 1").tap("Coffee and tea");
	}

	@Test
	public void aBigImageRowUsedAgainForAProductWithDetailShowsItsArrow()
	{
		// Restarts on other content: the catalogue item on home, plus the catalogue's listtype
		// changed from 0 to 1.
		StandInBackend.startWithContent("<categoryid>3</categoryid><name>Exhibitor catalogue", "<categoryid>1</categoryid><name>Exhibitor catalogue",
			"<name>Exhibitor catalogue</name><listtype>0</listtype>", "<name>Exhibitor catalogue</name><listtype>1</listtype>");
		m_device = new Device().start();
		openCoffeeAndTeaInHall1();
		ListView l_list = (ListView) m_device.current().findViewById(R.id.VerticalListScreenListView);
		View l_teaRow = rowOf("Tea House Athens");
		assertEquals("no detail, no arrow", View.GONE, l_teaRow.findViewById(R.id.ProductCatalogueArrowCont).getVisibility());

		// Asks the adapter for the Aroma Roasters row while passing the tea row's cell as the view
		// to reuse. This checks that a recycled row without an arrow turns it on for a product
		// with detail. indexOf gives the position only while each row shows one title and the list
		// starts at its first item.
		View l_row = l_list.getAdapter().getView(rows().indexOf("Aroma Roasters"), (View) l_teaRow.getParent(), l_list);
		assertEquals(View.VISIBLE, l_row.findViewById(R.id.ProductCatalogueArrowCont).getVisibility());
	}

	@Test
	public void aGroupNarrowsToTheNextLevelThenToItsProducts()
	{
		m_device.tap("Exhibitor catalogue");
		assertEquals(Arrays.asList("Hall 1", "Hall 2"), rows());

		m_device.tap("Hall 1");
		assertEquals(Arrays.asList("Coffee and tea", "Bakery", "Kitchen equipment"), rows());

		m_device.tap("Coffee and tea");
		assertEquals(Arrays.asList("Aroma Roasters", "Caffe Milano", "Tea House Athens"), rows());
		assertTrue("the search bar shows with the products", m_device.current().findViewById(R.id.ProductsSearchLayout).isShown());

		// Back goes up one group level, not out of the catalogue.
		m_device.back();
		assertEquals(Arrays.asList("Coffee and tea", "Bakery", "Kitchen equipment"), rows());
	}

	@Test
	public void theFilterDialogNarrowsTheProducts()
	{
		openCoffeeAndTeaInHall1();
		// On the product list, the first visible nav-bar button opens the filter dialog.
		click(navButton(0));
		assertTrue(m_device.texts().containsAll(Arrays.asList("Filters", "Hall", "Sector", "Country", "Greece", "Italy", "Germany")));

		m_device.tap("Greece").tap("OK");
		assertEquals(Arrays.asList("Aroma Roasters", "Tea House Athens"), rows());

		click(navButton(0));
		m_device.tap("Italy").tap("OK");
		assertEquals("values of one group add up", Arrays.asList("Aroma Roasters", "Caffe Milano", "Tea House Athens"), rows());

		click(navButton(0));
		m_device.tap("Greece").tap("Italy").tap("Bakery").tap("OK");
		assertTrue("groups narrow one another: no bakery in Hall 1's coffee and tea", rows().isEmpty());
		// With no matching product, the empty-list string is shown instead of rows.
		assertTrue(m_device.texts().contains(Device.app().getString(R.string.str_noProductsAvailable)));
	}

	@Test
	public void aProductShowsItsHtmlAndItsStandOnTheMap()
	{
		openCoffeeAndTeaInHall1();
		m_device.tap("Aroma Roasters");
		assertTrue(m_device.current().findViewById(R.id.ProductsDetailWebView).isShown());
		assertFalse(m_device.current().findViewById(R.id.VerticalListScreenListView).isShown());
		// Reads the HTML last passed to loadDataWithBaseURL from Robolectric's shadow, because
		// nothing is rendered.
		String l_html = shadowOf((WebView) m_device.current().findViewById(R.id.ProductsDetailWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(l_html.contains("Tastings every hour at our stand."));

		click(navButton(0));
		assertTrue(m_device.current() instanceof MapScreen);
		// The map is opened with the product's map point id, taken from the current screen's
		// parameters.
		assertEquals(1, MobApplication.Instance().getCurrentScreenParameters().get("App_MapPoint_Id"));
	}

	@Test
	public void aProductWithoutHtmlOpensItsStandOnTheFloorPlan()
	{
		openCoffeeAndTeaInHall1();
		m_device.tap("Caffe Milano");
		assertTrue(m_device.current() instanceof InteriorMapScreen);
		assertTrue("the stand's card on its level", m_device.texts().contains("Stand A1 Roastery"));
	}

	@Test
	public void aStarredProductStaysAFavouriteAcrossVisits()
	{
		openCoffeeAndTeaInHall1();
		// Taps the star inside the cell. The fresh Device that follows shows that the favourite
		// was stored, not just kept on the screen.
		click(rowOf("Caffe Milano").findViewById(R.id.ProductCatalogueItemFavIcon));

		m_device = new Device().start();
		openCoffeeAndTeaInHall1();
		// The second button toggles favourites-only; pressed again, the list shows all three
		// products.
		click(navButton(1));
		assertEquals(Arrays.asList("Caffe Milano"), rows());
		click(navButton(1));
		assertEquals(3, rows().size());

		// Three backs leave the product list and both group levels, returning to the home menu.
		m_device.back().back().back();
		m_device.tap("My favourite exhibitors");
		assertEquals("a list that shows only favourites", Arrays.asList("Caffe Milano"), rows());
		// On the favourites list, the filter button is disabled.
		assertFalse(navButton(0).isEnabled());
	}

	@Test
	public void aNoteOnAProductIsKeptAcrossVisits()
	{
		openCoffeeAndTeaInHall1();
		m_device.tap("Aroma Roasters");
		click(m_device.current().findViewById(R.id.ProductsDetailCommentBtn));
		assertTrue(m_device.texts().contains(Device.app().getString(R.string.str_notesDialogTitle)));
		// The note is typed with spaces around it and later found without them, so it is trimmed
		// before it is kept or shown.
		m_device.type("details_dialog_edittext", "  Ask about the Ethiopian roast  ").tap("OK");

		m_device = new Device().start();
		openCoffeeAndTeaInHall1();
		m_device.tap("Aroma Roasters");
		click(m_device.current().findViewById(R.id.ProductsDetailCommentBtn));
		assertTrue(m_device.texts().contains("Ask about the Ethiopian roast"));
	}

	@Test
	public void comingBackReturnsToTheProductsLeft()
	{
		openCoffeeAndTeaInHall1();
		// This product has no HTML, so the tap goes straight to InteriorMapScreen.
		m_device.tap("Caffe Milano");
		// the first back closes the stand's card, the second leaves the floor plan
		m_device.back().back();
		assertTrue(m_device.current() instanceof ProductCatalogueScreen);
		assertEquals(Arrays.asList("Aroma Roasters", "Caffe Milano", "Tea House Athens"), rows());
		// Coming back also restores the title of the group that was left.
		assertEquals("Coffee and tea", MobApplication.Instance().getCurrentApplicationTitle());
	}

	@Test
	public void comingBackReturnsToTheGroupLevelLeft()
	{
		// Back from a product list in Hall 2 returns to its second level, which has the same group
		// names as Hall 1.
		m_device.tap("Exhibitor catalogue").tap("Hall 2").tap("Bakery").back();
		assertEquals(Arrays.asList("Coffee and tea", "Bakery", "Kitchen equipment"), rows());

		m_device.tap("Visit");
		assertTrue(m_device.current() instanceof MenuScreen);
		// Returning from MenuScreen must restore the group level that was left, not the last
		// products shown.
		m_device.back();
		assertTrue(m_device.current() instanceof ProductCatalogueScreen);
		assertEquals("the second level of Hall 2, not its last products", Arrays.asList("Coffee and tea", "Bakery", "Kitchen equipment"), rows());
		m_device.tap("Kitchen equipment");
		assertEquals(Arrays.asList("Pasta Forni", "Steel Kitchen Pro"), rows());
	}
}
