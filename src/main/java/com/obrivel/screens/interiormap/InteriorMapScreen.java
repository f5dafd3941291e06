/*
 * Shows one level of an indoor map as a zoomable floor-plan image with point icons laid over it,
 * and can swap that view for a filtered, sortable list of the same points. On creation a
 * background task loads the map record, opens its local point database from the cache or by
 * downloading it, picks the level and downloads the level image and type icons. A second task
 * decodes the level image, and only then are the widgets built and the first display requested.
 * Each change of the image matrix repositions the icons and, when flagged, places a detail cell
 * for the selected point. Redraw requests run through a one-thread executor, and
 * m_pointToShowDetails with the two should-flags carries the selection between touches, the matrix
 * listener and the back button; switching level reopens the screen with the level id as a screen
 * parameter.
 */
package com.obrivel.screens.interiormap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.ListDialog;
import com.obrivel.MobApplication;
import com.obrivel.RadioListDialog;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.controls.SecTitleImageButton;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.InteriorMap;
import com.obrivel.entities.InteriorMapLevel;
import com.obrivel.entities.InteriorMapPoint;
import com.obrivel.entities.InteriorMapPointType;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.imageviewtouch.ImageViewTouch;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.BaseScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.io.FilenameUtils;

/**
 * Receives OK clicks from the filter checklist dialog and from a radio list dialog through the two
 * listener interfaces; each leads either to a refresh or to reopening this screen.
 */
public class InteriorMapScreen extends BaseScreen<FrameLayout>
	implements ListDialog.NoticeDialogListener,RadioListDialog.RadioNoticeDialogListener{
			
	//region Controls
	private List<Object>m_lstButtons;
	/**
	 * Maps each point chosen for display to its icon view; initializeMapPoints rebuilds it and
	 * drawMapPoints only moves these same views around.
	 */
	private HashMap<InteriorMapPoint,ImageView>m_imgViewPlacements;
	private FrameLayout m_lytMapLevel;
	private FrameLayout m_lytMapPointList;
	/**
	 * Pan and zoom view of the floor plan; its matrix listener drives all icon placement.
	 */
	private ImageViewTouch m_mapView;
	/**
	 * Overlay that holds the icon views; it is emptied and refilled on every matrix change.
	 */
	private RelativeLayout m_iconsContainer;
	/**
	 * Decoded floor plan, filled by the bitmap task and recycled in onDestroy.
	 */
	private Bitmap m_mapImageBitmap;
	/**
	 * Marker drawn larger, on top of the selected point.
	 */
	private ImageView m_selectedPointImageView;
	/**
	 * Guard so that a nested call to drawMapPoints, made while views are being removed and added,
	 * returns at once; it is reset in a finally block.
	 */
	private boolean m_nowDrawingMapPoints=false;
	/**
	 * The sizes go straight into layout params, so they are pixels; the selected marker is 70
	 * against 50 for normal icons.
	 */
	private int m_mapIconSize=50;
	private int m_selectedMapIconSize=70;
	/**
	 * Set when the next matrix change should also place the detail cell; the matrix listener
	 * clears it before calling showPointInfo, so one request places the cell once.
	 */
	private boolean m_shouldShowPointInfoOnNextRedraw=false;
	/**
	 * When true with a selection, drawMapPoints draws only the selected marker; set for a point
	 * passed in by the caller or focused from the list, cleared by a tap on another icon and by
	 * hidePointInfo.
	 */
	private boolean m_shouldHideAllOthersWhenShowingPointDetails;
	private RelativeLayout m_lytLevelInfo;
	private FrameLayout m_lytHints;
	/**
	 * False sorts the list by point name, true by type name; the sort button toggles it.
	 */
	private boolean m_sortByCategory=false;
	private ListView m_listView;
	/**
	 * Points shown in the list; the adapter holds this same list, so filterMapPointsForList
	 * refills it in place instead of replacing it.
	 */
	private List<InteriorMapPoint>m_lstPoints;
	private BaseCategoryAdapter<InteriorMapPoint>m_listAdapter;
	//endregion
	
	private boolean m_screenModeIsShowLevel=true;
	
	/**
	 * Level on display; chosen in loadData and changed here only just before the screen is
	 * reopened for another level.
	 */
	private InteriorMapLevel m_currentLevel;
	/**
	 * The selected point, or null; a back press clears it before it leaves the screen.
	 */
	private InteriorMapPoint m_pointToShowDetails;
	/**
	 * Icon bitmaps keyed by cache file name, so points of the same type share one decoded bitmap;
	 * recycled in onDestroy.
	 */
	private HashMap<String,Bitmap>m_pointBitmaps;
	private InteriorMap m_interiorMap;
	/**
	 * Opened by loadDbFromDisk; this screen uses its get methods only for their boolean results,
	 * and reads the lists it draws from the application datasource.
	 */
	private InteriorMapLocalDatabase m_db;
	/**
	 * Cache file of the current level image, set by downloadMapLevelImage and decoded later by the
	 * bitmap task.
	 */
	private File m_mapLevelImageFile;
	
	//the method needs to be overridden, it should return the expected layout resource Id
	@Override
    public int getBaseObrivelLayoutResourceId() {
		return R.layout.interiormapscreen;
    }	
	
	/**
	 * Adjusts the history before any data is loaded, then hands all network and disk work to
	 * AsyncLoadData so the UI thread is not blocked.
	 */
	@Override
	protected void initializeScreenAfterCreatedView() {
		fixHistory();
		new AsyncLoadData().execute();
	  }
	  
	  /**
	   * Runs on the background thread. It loads the map list, opens or downloads the map's point
	   * database, chooses the level, loads the point types and the level's points, then fetches
	   * images. Each step must succeed for the next to run; a failed step drops through to the
	   * final return false, and on success the level image download decides the result.
	   */
	  private boolean loadData(){
		  // Load Map and its levels
		  boolean l_result=MobApplication.Instance().getDataProvider().loadInteriorMap(this);
		  if(l_result && MobApplication.Instance().getDatasource().getInteriorMap().size()>0)
		  {
			  m_interiorMap=MobApplication.Instance().getDatasource().getInteriorMap().get(0);
			  // A map that did not come from the local cache has no usable database file yet, so
			  // the zipped database is downloaded and unzipped first.
			  if(m_interiorMap.getWasRetrivedByTheLocalCache()==false)
			  {
				  Logger.Instance().info("InteriorMapScreen -> Downloading database from Server");
				  l_result=this.downloadDatabaseUnzipAndLoadFromDisk(m_interiorMap.getId());
			  }
			  else
			  {	Logger.Instance().info("InteriorMapScreen -> USING CACHE -> Got database trying to load from file!");
				  // With a cached map the local file is tried first; if it cannot even load the
				  // levels it is taken as unusable and downloaded again.
				  if(loadDbFromDisk(m_interiorMap.getId()))
				  {	  Logger.Instance().info("InteriorMapScreen -> db loaded ok from local file");
					  l_result=true;
				  }
				  else{
					Logger.Instance().error("InteriorMapScreen -> db did NOT load ok from local file! Trying to download again!!!",null);
				    l_result=this.downloadDatabaseUnzipAndLoadFromDisk(m_interiorMap.getId());
				  }
			  }
		  }
		  
		  
		  
		  // The short-circuit keeps m_db from being queried when an earlier step already returned
		  // false.
		  if(l_result && m_db.getInteriorMapLevels())
		  {
			  // A level id passed by the caller, for example by a floor button reopening this
			  // screen, wins over the default; it is removed after use only when it is greater
			  // than 0, so it does not stick to later opens.
			  if(MobApplication.Instance().getCurrentScreenParameters().containsKey("APP_InteriorMapLevel_Entity"))
			  {
				  int l_levelToShow=Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_InteriorMapLevel_Entity"));
				  if(l_levelToShow>0)
				  { m_currentLevel=MobApplication.Instance().getDatasource().getInteriorMapLevel(l_levelToShow);
				    MobApplication.Instance().getCurrentScreenParameters().remove("APP_InteriorMapLevel_Entity");
				  }
			  }
			  
			  // Without a usable level id the first level in the datasource is shown.
			  if(m_currentLevel==null
				 && MobApplication.Instance().getDatasource().getInteriorMapLevels().size()>0)
				  m_currentLevel=MobApplication.Instance().getDatasource().getInteriorMapLevels().get(0);
			  if(m_currentLevel!=null)
			  {  //icons points and types 
				  // Both image downloads are started here. The floor plan needs the level image,
				  // so its download decides the value returned; a type icon that fails only goes
				  // without its icon.
				  if( m_db.getInteriorMapPointTypes()
					  && m_db.getInteriorMapPointsForLevelWithId(m_currentLevel.getId())){
					  boolean l_levelImageLoaded = downloadMapLevelImage(m_currentLevel.getImageurl());
					  downloadMapTypeImages();
					  return l_levelImageLoaded;  
				  }
			  }
		  }
		  return false;
	  }
	  
	  /**
	   * The data provider reports whether the zipped database arrived and unzipped; only then is
	   * the file opened, so true means the file opened and its levels loaded.
	   */
	  private boolean downloadDatabaseUnzipAndLoadFromDisk(int a_mapId) {
		  Logger.Instance().info("InteriorMapScreen -> downloadDataBaseUnzipAndLoadFromDisk for map with id " + a_mapId);
		  boolean l_result=false;
		  Boolean l_unzippedok=MobApplication.Instance().getDataProvider().getInteriorMapZippedDb(this, a_mapId);
		  if(l_unzippedok){  
			  Logger.Instance().info("InteriorMapScreen -> downloadDataBaseUnzipAndLoadFromDisk unzipped ok!");
			  l_result=loadDbFromDisk(a_mapId);
		  }
		  return l_result;
	  }
	  
	  /**
	   * Opens the database file for a map id and uses the levels query as the test that the file
	   * is readable. m_db is replaced on every call, so the last opened file is the one closed in
	   * onDestroy.
	   */
	  private boolean loadDbFromDisk(int a_mapId)
	  { String l_dbFullPath =InteriorMapLocalDatabase.getDataBaseFullPath(a_mapId); 
		Logger.Instance().info("InteriorMapScreen -> loadDbFromDisk file: " + l_dbFullPath);
	    m_db=new InteriorMapLocalDatabase(this, l_dbFullPath);
		return m_db.getInteriorMapLevels();
	  }

	  
	 
	 /**
	  * Rebuilds m_lstPoints from all points in the datasource, keeping only those whose type
	  * exists and is active under the current filter, then sorts by name or by type name as
	  * m_sortByCategory says. On null or empty input the list is left empty.
	  */
	 private void filterMapPointsForList()
	 {
		  List<InteriorMapPoint> l_allpoints=MobApplication.Instance().getDatasource().getInteriorMapPoints();
		  
		  m_lstPoints.clear();
		  if(l_allpoints!=null && l_allpoints.size()>0)
		  {
			  for(InteriorMapPoint l_point : l_allpoints)
			  { 
				  InteriorMapPointType l_typeEntity=MobApplication.Instance().getDatasource().getInteriorMapPointType(l_point.getPointtype());
				  Boolean l_shouldAddThis=l_typeEntity!=null && MobApplication.Instance().getDatasource().interiorMapPointTypeIsActive(l_typeEntity);
				  
				  if(l_shouldAddThis)
					  m_lstPoints.add(l_point);
			  }
			  
			  //Sort
			  if(m_lstPoints.size()>0){				  
				  if(m_sortByCategory==false)  
					  Collections.sort(m_lstPoints,AlphaBeticalComparator);
				  else
					  Collections.sort(m_lstPoints,CategoryComparator);
			  }
		}
	}
	  	 
	  /**
	   * Orders points by String.compareTo on their names, which is case-sensitive: "Zeta" sorts
	   * before "alpha" because upper-case letters come first.
	   */
	  private static Comparator<InteriorMapPoint> AlphaBeticalComparator = new Comparator<InteriorMapPoint>(){
		     @Override
		     public int compare(InteriorMapPoint arg0, InteriorMapPoint arg1) {
		    	String l_first=arg0.getName();
		    	String l_second=arg1.getName();
		      return l_first.compareTo(l_second);
		     }};
		     
		     
		     /**
		      * Same ordering applied to the type name, so points of one type come together in the
		      * list.
		      */
		     private static Comparator<InteriorMapPoint> CategoryComparator = new Comparator<InteriorMapPoint>(){
			     @Override
			     public int compare(InteriorMapPoint arg0, InteriorMapPoint arg1) {
			    	String l_first=arg0.getTypename();
			    	String l_second= arg1.getTypename();
			      return l_first.compareTo(l_second);
			     }};
	  
			     
	  /**
	   * Downloads the level image into the shared remote-image cache unless a file for that URL is
	   * already there, so each level image is fetched once. Returns true when the file already
	   * existed or the copy finished, and false on any exception; loadData passes this on as its
	   * own result.
	   */
	  private boolean downloadMapLevelImage(String a_imageUrl){
		  boolean l_result=true;  
		  try {
			  String l_outputDir=MobApplication.Instance().getRemoteImageViewCacheDir();
			  (new File(l_outputDir)).mkdirs();          
			  String l_localFilename=Utils.getFilenameForRemoteImageView(a_imageUrl);
			  // Kept in a field because the bitmap task decodes this file later.
			  m_mapLevelImageFile=new File(l_outputDir ,l_localFilename);  
		      if(!m_mapLevelImageFile.exists())
			  {  URL url = new URL(a_imageUrl);
		         URLConnection connection = url.openConnection();
		         connection.connect();
		         
		         //To download in a different (tmp) name to avoid draw errors simultaneously
		         //where the image could be used...
		         File l_tempFile=new File(l_outputDir ,FilenameUtils.removeExtension(l_localFilename)+".tmp");
		         l_tempFile.createNewFile();
		         // try-with-resources closes both streams even when the copy fails, and before the
		         // rename below.
		         try (InputStream input = new BufferedInputStream(url.openStream());
		              OutputStream output = new FileOutputStream(l_tempFile)) {
		         // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		         byte data[] = new byte[1024];
		         int count;
		         while ((count = input.read(data)) != -1) {
		        	 output.write(data, 0, count);
		         }
		          
		         output.flush();
		         }
		  
		         // The temp file takes the cache name only after the copy has finished; on an
		         // exception the cache name stays absent, so the next visit downloads again.
		         if(l_tempFile.exists())
		         	l_tempFile.renameTo(m_mapLevelImageFile);
			  } 
			} catch (Exception e) {
				Logger.Instance().error("Error downloading interior map level image", e);
				l_result=false;
			}
		  
			return l_result;
	  }
	  
	  /**
	   * Same cache-then-download steps as downloadMapLevelImage, applied to the icon URL of each
	   * point type. One try wraps the whole loop, so the first exception ends it and returns
	   * false; loadData ignores this result, so a missing icon never blocks the screen.
	   */
	  private boolean downloadMapTypeImages(){
		  boolean l_result=true;  
		  try {
			  String l_outputDir=MobApplication.Instance().getRemoteImageViewCacheDir();
			  (new File(l_outputDir)).mkdirs();          
			  
			  for(InteriorMapPointType l_pointType:MobApplication.Instance().getDatasource().getInteriorMapPointTypes()){
			  String l_localFilename=Utils.getFilenameForRemoteImageView(l_pointType.getIconurl());
			  File l_mapTypeImageFile=new File(l_outputDir ,l_localFilename);  
		      if(!l_mapTypeImageFile.exists())
			  {  URL url = new URL(l_pointType.getIconurl());
		         URLConnection connection = url.openConnection();
		         connection.connect();
		         
		         //To download in a different (tmp) name to avoid draw errors simultaneously
		         //where the image could be used...
		         File l_tempFile=new File(l_outputDir ,FilenameUtils.removeExtension(l_localFilename)+".tmp");
		         l_tempFile.createNewFile();
		         try (InputStream input = new BufferedInputStream(url.openStream());
		              OutputStream output = new FileOutputStream(l_tempFile)) {
		         byte data[] = new byte[1024];
		         int count;
		         while ((count = input.read(data)) != -1) {
		        	 output.write(data, 0, count);
		         }
		          
		         output.flush();
		         }
		  
		         if(l_tempFile.exists())
		         	l_tempFile.renameTo(l_mapTypeImageFile);
			  }
			  
			  }
			}catch (Exception e) {
				Logger.Instance().error("Error downloading interior map level image", e);
				l_result=false;
			}
		  
			return l_result;
	  }
	  
	  /**
	   * First loading stage: runs loadData off the UI thread and turns its boolean into 1 or 0,
	   * with any exception counted as 0.
	   */
	  private class AsyncLoadData extends AsyncTask<String, Integer, Long>{

	        @Override
	        protected Long doInBackground(String... params) {
	        		Long l_value=(long) 0; 
	        		try{
	        			boolean l_result= loadData();
	        			l_value=l_result?(long)1:(long)0;
	        		}
	        		catch (Exception e) {
	        			l_value=(long) 0; 
					}
		        	return l_value;
	        	
	        }

	        
	        /**
	         * Runs on the UI thread before the background work starts.
	         */
	        protected void onPreExecute() {
	        	MobApplication.Instance().ShowWaitingMessage(InteriorMapScreen.this);
	        }

	        @Override
	        protected void onPostExecute(Long result) {
	        	// On success the second stage is chained; on failure a load-error toast is shown
	        	// and the widgets are never built.
	        	MobApplication.Instance().HideWaitingMessage();
	        	if(result==1)
	        	{
	        		//Load image bitmap async to avoid messing with the system's garbage
	        		AsyncLoadMapBitmapAndThenInitialize l_task=new AsyncLoadMapBitmapAndThenInitialize();
	        		l_task.execute();
	        	}
	        	else
	        		Toast.makeText(InteriorMapScreen.this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
	        }
	    }
	  
	  
	 /**
	  * Second loading stage: decodes the level image off the UI thread. A Throwable from the
	  * decode, such as running out of memory, leads to a garbage collection, a one-second pause
	  * and another try, for at most 10 attempts; after that, or if the pause is interrupted, the
	  * result is 0.
	  */
	 private class AsyncLoadMapBitmapAndThenInitialize extends AsyncTask<String, Integer, Long>{

	        @Override
	        protected Long doInBackground(String... params) {
	        	Long l_value=(long) 0;	
	        		try{
	        			int l_retries=0;
	        			m_mapImageBitmap=null;
	        			while(l_retries<10){       				
	        			l_retries ++;
	        			try{
		        			// decodeFile reports most failures by returning null rather than
		        			// throwing, so a null bitmap still returns 1 here.
		        			m_mapImageBitmap = BitmapFactory.decodeFile(m_mapLevelImageFile.getCanonicalPath());
		        			return (long)1;
	        			}
	        			catch (Throwable ex) {
	        				//out of memory: try to free up and retry
	        				System.gc();
	        				Thread.sleep(1000);
	        				Logger.Instance().warning("AsyncLoadMapBitmapAndThenInitialize failed! Retrying: " + l_retries);
						}
	        			}
	        			//Did not succeed in 10 retries: 
        				l_value=(long) 0;
	        		}
	        		catch (Exception e) {
	        			l_value=(long) 0; 
	        		}
		        	return l_value;
	        	
	        }

	        
	        protected void onPreExecute() {
	        	MobApplication.Instance().ShowWaitingMessage(InteriorMapScreen.this);
	        }

	        @Override
	        protected void onPostExecute(Long result) {
	        	MobApplication.Instance().HideWaitingMessage();
	        	// The widgets are built only now, because initializeWidgets hands m_mapImageBitmap
	        	// to the map view and needs it decoded.
	        	if(result==1)
	        	{
		        	initializeWidgets();
		        	refreshWidgets(true);
	        	}
	        	else
	        	{
	        		Logger.Instance().warning("Low memory so we must close the task!!!");
	        		// The dialog leaves the screen when it is dismissed.
	        		showOutOfMemoryMessage();
	        	}
	        	
	        }
	    }
	  
	     
	  /**
	   * Runs once per screen instance, on the UI thread, after the bitmap is ready. It connects
	   * the map view to the icon overlay, prepares the point caches, sets up the info and hint
	   * overlays, applies any point passed by the caller and builds the list; an exception is
	   * logged and the remaining setup is skipped.
	   */
	  private void initializeWidgets() {
		  try{
			 setTitle(m_currentLevel.getName());
			  setFloorScroller();
		  	
			  m_lytMapLevel=(FrameLayout)findViewById(R.id.InteriorMapScreenMapLevelLayout);
			  m_lytMapPointList=(FrameLayout)findViewById(R.id.InteriorMapScreenMapPointListLayout);
			
			  m_mapView =(ImageViewTouch)findViewById(R.id.InteriorMapScreenMap);
			  m_iconsContainer=(RelativeLayout)findViewById(R.id.InteriorMapScreenPointContainer);
			   
			  m_shouldHideAllOthersWhenShowingPointDetails=false;
			  m_shouldShowPointInfoOnNextRedraw=false;
			  m_mapView.setImageBitmap(m_mapImageBitmap,new Matrix(),-1,-1);
			  
			  // Every matrix change, whether from panning, zooming or a forced redraw, passes
			  // through here. The detail cell is placed before the icons with the same matrix, and
			  // the flag is cleared first so that one request places it once.
			  m_mapView.setImageMatrixChangedListener(new ImageViewTouch.OnImageMatrixChangedListener() {
				public void onImageMatrixChanged(Matrix a_matrix) {
					if(m_shouldShowPointInfoOnNextRedraw)
					{	m_shouldShowPointInfoOnNextRedraw=false;
						showPointInfo(a_matrix);
					}
					drawMapPoints(a_matrix);
				}});
			
			
			//initialize placements:
			m_imgViewPlacements=new HashMap<InteriorMapPoint,ImageView>();
			// These caches must exist before refreshWidgets runs initializeMapPoints, which clears
			// and fills them.
			m_pointBitmaps=new HashMap<String,Bitmap>();
			// Starts with every point type active, so filters chosen on an earlier visit do not
			// carry over.
			MobApplication.Instance().getDatasource().removeAllInteriorMapPointTypeFromDisSelectedIds();
			
			//Level info button:
			ImageButton l_btnViewLevelInfo= (ImageButton)findViewById(R.id.InteriorMapScreenLevelInfoButton);
			l_btnViewLevelInfo.setOnClickListener(new View.OnClickListener() {
		  		
		  	  @Override
		      public void onClick(View a_arg0) {
		  		  showLevelInfo();
			 }
			 });
			
			//Level info layout:
			m_lytLevelInfo = (RelativeLayout) findViewById(R.id.InteriorMapScreenLevelInfoLayout);
			// Tapping the level info card closes it and shows the hints, which showHintLayout
			// allows only once.
			m_lytLevelInfo.setOnClickListener(new View.OnClickListener() {		  		
				  	  @Override
				      public void onClick(View a_v) {
				  		m_lytLevelInfo.setVisibility(View.GONE);  
				  		showHintLayout();  
					 }
					 });
			
			m_lytHints=(FrameLayout)findViewById(R.id.InteriorMapScreenHintLayout);
			m_lytHints.setOnClickListener(new View.OnClickListener() {		  		
			  	      @Override
			          public void onClick(View a_v) {
			  			if(m_lytHints!=null)
			  				m_lytHints.setVisibility(View.GONE);
			          }
			  });
			
			//Open entity if came from Landing Page or wherever:
			if(MobApplication.Instance().getCurrentScreenParameters().containsKey("APP_InteriorMapPoint_Entity"))
			{
				// A point id from another screen selects that point, hides all other icons and
				// asks for its detail cell on the next redraw; the parameter is removed before the
				// id is checked, so it is used up even when the id is not valid. The level info
				// card is shown only when no point id was passed.
				int l_pointToShow=Utils.safeConvertToInt(MobApplication.Instance().getCurrentScreenParameters().get("APP_InteriorMapPoint_Entity"));
				MobApplication.Instance().getCurrentScreenParameters().remove("APP_InteriorMapPoint_Entity");
				if(l_pointToShow>0 )
				{	InteriorMapPoint l_point=MobApplication.Instance().getDatasource().getInteriorMapPoint(l_pointToShow);
					if(l_point!=null){
						m_pointToShowDetails=l_point;
						m_shouldHideAllOthersWhenShowingPointDetails=true;
						m_shouldShowPointInfoOnNextRedraw=true;
					}
				}
			}
			else
				showLevelInfo();
			     
			//List View:
			m_lstPoints=new ArrayList<InteriorMapPoint>();
			// m_lstPoints must be filled before fixSecTitlebar so the title can show its count.
			filterMapPointsForList();
			m_listView = (ListView)findViewById(R.id.InteriorMapScreenPointsListview);
			fixSecTitlebar();
			m_listAdapter = new InteriorMapPointsAdapter(this.getBaseContext(),this, R.layout.interiormappointlistcell,m_lstPoints);
			if(m_listAdapter!=null)
				m_listView.setAdapter(m_listAdapter);
		  }
		  catch(Exception ex){
			  Logger.Instance().error("InteriorMapScreen error!", ex); 
		  }
	}
	
	/**
	 * Refresh that keeps the current zoom.
	 */
	private void refreshWidgets(){
		  refreshWidgets(false);
	}
	
	
	/**
	 * Shows the level layout or the list layout as m_screenModeIsShowLevel says, sets the matching
	 * nav bar button and rebuilds the content. In level mode the icon views are rebuilt, then the
	 * zoom is reset on first display or a delayed redraw is queued; the icons are laid out on the
	 * next matrix change. In list mode the list is refiltered, its title count updated and the
	 * adapter notified.
	 */
	private void refreshWidgets(boolean a_resetMapZoom){
		 try{
			 if(m_screenModeIsShowLevel)
			 {
				 //Show Level!
				 m_lytMapLevel.setVisibility(View.VISIBLE);
				 m_lytMapPointList.setVisibility(View.GONE);
				 //Nav Bar right button
				 fixNavBarforMapLevel();  
				 initializeMapPoints();
				  if(a_resetMapZoom)
					 this.resetMapZoom();
				  else
					 m_redrawExecutor.execute(new AsyncForceRedrawMap());
			 }
			 else{
				
				//Show MapPointList
				 m_lytMapLevel.setVisibility(View.GONE);
				 m_lytMapPointList.setVisibility(View.VISIBLE);
				 //Nav Bar right button
				 fixNavBarforMapPointList();
				 filterMapPointsForList();
				 fixSecTitlebar();
				 m_listAdapter.notifyDataSetChanged();  
			 }
			}
			catch(Exception ex){
				Logger.Instance().error("InteriorMapScreen error!", ex);  
			}
	  }

	/*
	 * If entering the map screen from different sources, some options in history might be needed to fix 
	 */
	 private void fixHistory(){
		 MobApplication.Instance().fixHistoryForInteriorMapScreen();
	 }

	 /**
	  * Shows the hint overlay only while the application's shown-hints flag is unset, and sets
	  * that flag, so the hints appear once.
	  */
	 private void showHintLayout()
	 {
		 if(!MobApplication.Instance().getHasShownHintsInInteriorMapScreen())
		 {
			 MobApplication.Instance().setHasShownHintsInInteriorMapScreen(true);
			 m_lytHints.setVisibility(View.VISIBLE);
		 }
	 }
	 
	 /**
	  * Rebuilds an icon view for each point to draw on this level: the selected point, each point
	  * whose type shows no icon, and each point of an active type. Points whose type shows no icon
	  * get an empty ImageView that still takes touches. Each view gets its own gesture detector
	  * bound to its point.
	  */
	 private void initializeMapPoints()
	 {	
		 m_imgViewPlacements.clear();
		 m_pointBitmaps.clear();
		 // A new marker view on each rebuild; touching it reopens the detail cell for the point
		 // already selected.
		 m_selectedPointImageView=new ImageView(this);
		 m_selectedPointImageView.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.interiormap_selected)).getBitmap());
		 
		 final GestureDetector gestureDetectorSelected = new GestureDetector(this, new SelectedMapPointGestureDetector());
		 m_selectedPointImageView.setOnTouchListener(new View.OnTouchListener(){
		 			public boolean onTouch(View a_arg0, MotionEvent a_arg1) {
		 				gestureDetectorSelected.onTouchEvent(a_arg1);
		 				// Returning false leaves the touch unconsumed; the detector has already
		 				// seen the down event, and onDown is where both gesture listeners act.
		 				return false;
		 	    }});
		
		 String l_imgCacheDir=MobApplication.Instance().getRemoteImageViewCacheDir();
		 for( InteriorMapPoint l_point: MobApplication.Instance().getDatasource().getInteriorMapPoints()){
			  InteriorMapPointType l_typeEntity=MobApplication.Instance().getDatasource().getInteriorMapPointType(l_point.getPointtype());
					
				Boolean l_shouldAddThis=(m_pointToShowDetails!=null && m_pointToShowDetails.getId()==l_point.getId())  ||
					(l_typeEntity!=null && l_typeEntity.getShowsicon()==false)
					|| (l_typeEntity!=null && MobApplication.Instance().getDatasource().interiorMapPointTypeIsActive(l_typeEntity));
					if(l_shouldAddThis)
					{
			  String l_iconFilename=Utils.getFilenameForRemoteImageView(l_point.getTypeiconurl());
			  
			  ImageView l_imgPoint=new ImageView(this);
			  if(l_typeEntity!=null && l_typeEntity.getShowsicon())
			  {	 	  
					  // Each icon file is read at most once per rebuild; later points of the same
					  // type reuse the cached bitmap.
					  if(m_pointBitmaps.containsKey(l_iconFilename)==false) 
						  m_pointBitmaps.put(l_iconFilename, 
								  Utils.readBitmapFromDisk(l_imgCacheDir+ l_iconFilename));
					  
					  l_imgPoint.setImageBitmap(m_pointBitmaps.get(l_iconFilename));
			  }
				  
			  m_imgViewPlacements.put(l_point, l_imgPoint);
			  
			  final GestureDetector gestureDetector = new GestureDetector(this, new MapPointGestureDetector(l_point));
			  l_imgPoint.setOnTouchListener(new View.OnTouchListener(){
				  			public boolean onTouch(View a_arg0, MotionEvent a_arg1) {
				  				gestureDetector.onTouchEvent(a_arg1);
				  				return false;
				  	    }});
					}
			  }
		
	 }
	
	/**
	 * Lays out the icons for the given image matrix. Each point's image coordinates are scaled and
	 * translated, and the icon is placed with its bottom centre on the point: with scale 2, pan
	 * (-50, 10) and a point at (100, 200) the spot is (150, 410), so a 50-pixel icon goes at left
	 * 125, top 360. Icons whose top-left corner falls outside the overlay or too near an icon
	 * already drawn are skipped. The selected point is kept out of the loop and drawn last as the
	 * larger marker, so it sits on top.
	 */
	private void drawMapPoints(Matrix a_matrix)
	{	
		
		if(m_nowDrawingMapPoints==false)
		{
			try{	
				m_nowDrawingMapPoints=true;
				int l_w = m_iconsContainer.getWidth();
				int l_h = m_iconsContainer.getHeight();
				
				//get matrix;
				float[] f = new float[9];
				a_matrix.getValues(f);
				
				// Only the X scale is read; the code treats the zoom as the same on both axes.
				float l_scale = f[Matrix.MSCALE_X];
				float l_panx = f[Matrix.MTRANS_X];
				float l_pany = f[Matrix.MTRANS_Y];
				int l_drawX=0;
				int l_drawY=0;
				int l_selectedDrawX=0;
				int l_selectedDrawY=0;
				
				// Each call starts from an empty overlay and re-adds the views with new margins.
				m_iconsContainer.removeAllViews();
				List<Point>l_drawnPoints=new ArrayList<Point>();
					
			    // HashMap order is unspecified, so which of two crowded icons is drawn depends on
			    // it.
			    for(Iterator<Map.Entry<InteriorMapPoint, ImageView>> itr = m_imgViewPlacements.entrySet().iterator(); itr.hasNext();)
			    {
			      Map.Entry<InteriorMapPoint, ImageView>  e = itr.next();
			    	/** Avoid showing selected map point again in the loop! **/
					if(m_pointToShowDetails!=null && e.getKey().getId()==m_pointToShowDetails.getId())
					{
						 l_selectedDrawX=(int)Math.round(e.getKey().getLocationx()*l_scale+l_panx);
						 l_selectedDrawY=(int)Math.round(e.getKey().getLocationy()*l_scale+l_pany);
					}
			    	else
			    	{ 
			    		 l_drawX=(int)Math.round(e.getKey().getLocationx()*l_scale+l_panx);
						 int l_finalDrawX=(int) Math.round(l_drawX-m_mapIconSize/2.0);
						 l_drawY=(int)Math.round(e.getKey().getLocationy()*l_scale+l_pany);	
						 int l_finalDrawY=Math.round(l_drawY-m_mapIconSize);
						 
						 //Draw only when in drawable area
						 if(l_finalDrawX>0 && l_finalDrawY>0 && l_finalDrawX<l_w && l_finalDrawY <l_h)
							{
							 	if(shouldAddPoint(l_finalDrawX, l_finalDrawY, l_scale,l_drawnPoints)){
							 		// The selected point never reaches this branch, so when others
							 		// are hidden with a selection this test fails for every point
							 		// and only the large marker is drawn.
							 		if(m_shouldHideAllOthersWhenShowingPointDetails==false
							 				 || m_pointToShowDetails==null
							 				 || m_pointToShowDetails.getId()==e.getKey().getId()){	
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(m_mapIconSize,m_mapIconSize);
									params.leftMargin = l_finalDrawX;
									params.topMargin = l_finalDrawY;
									m_iconsContainer.addView(e.getValue(), params);
									l_drawnPoints.add(new Point(l_finalDrawX,l_finalDrawY));
							 		}
							 	}
							}
			    	}
			  }
					 
					// The check uses the unshifted spot; it stays 0 when the selected point is not
					// among the placements, so no marker is drawn then.
					if(l_selectedDrawX>0 && l_selectedDrawY>0)
					{
						 // Shifts the marker left by half its width and up by its full height, 35
						 // and 70 pixels.
						 l_selectedDrawX=(int) Math.round(l_selectedDrawX-m_selectedMapIconSize/2.0);    
						 l_selectedDrawY=Math.round(l_selectedDrawY-m_selectedMapIconSize);
						 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(m_selectedMapIconSize,m_selectedMapIconSize);
						 params.leftMargin = l_selectedDrawX;
						 params.topMargin = l_selectedDrawY;
				     	 m_iconsContainer.addView(m_selectedPointImageView, params);
						}

			}
			finally{
				m_nowDrawingMapPoints=false;
			}
			}
		}
	
	
/* necessary to check for intersections when zoom out */
  private boolean shouldAddPoint(int a_x ,int a_y,float a_scale,List<Point>a_drawnPoints)
  {
	 	// Decides whether an icon at (a_x, a_y) may be drawn given the icons already placed in
	 	// this pass. Above scale 2 every icon is allowed; at scale 2 or below an icon closer than
	 	// one icon size to any drawn icon is dropped. With 50-pixel icons the limit is a squared
	 	// distance of 2500: offsets (30, 40) give 2500 and pass, offsets (30, 30) give 1800 and
	 	// are dropped.
	 	boolean l_result=true;
	 	
	 	//only when not zoomed in close:
	 	if(!(a_scale>2))
	 	{	
	 		int l_minDistance=Math.round(m_mapIconSize);
	 		l_minDistance=l_minDistance*l_minDistance;
	 		
	 		for(Point l_point : a_drawnPoints){
	 			int l_distX=l_point.x-a_x; int l_distY=l_point.y-a_y;
	 			float l_distance=l_distX*l_distX+l_distY*l_distY;
	 			if(l_distance<l_minDistance)
	 			{	l_result=false;
	 				break;
	 			}
	 		}
	 	}
	 	return l_result;  
  }

	/**
	 * Builds the three nav bar buttons once and caches them; later calls return the same list. The
	 * list and map buttons are told apart only by their tags, which fixNavBarforMapLevel and
	 * fixNavBarforMapPointList read.
	 */
	@Override
	protected List<Object> getNavbarButtons() 
	{     	
		if(m_lstButtons==null)
		{
			m_lstButtons=new ArrayList<Object>();
			  
			  NavBarImageButton l_gotoFiltersView = new NavBarImageButton(this,  UIButtonSize.UIBSize_Small, "icon_filter");
			  
			  l_gotoFiltersView.setOnClickListener(new View.OnClickListener() {
		      	@Override
		      	public void onClick(View arg0) {
		      		if(m_lytHints!=null)
		      			m_lytHints.setVisibility(View.GONE);
		      		
		      		final ListDialog l_lst=new ListDialog();
		      		// The argument says whether the list view is showing, so the dialog may offer
		      		// a different type list there; onDialogPositiveClick asks with the same
		      		// argument so its indexes line up with these checkboxes.
		      		List<InteriorMapPointType> l_types=MobApplication.Instance().getDatasource().getInteriorMapPointTypesForFilterPage(m_screenModeIsShowLevel==false);
		      		if(l_types!=null && l_types.size()>0)
		      		{
		          	    CharSequence[] l_Items = new CharSequence[l_types.size()];
		          	    boolean[] l_SelectedItems = new boolean[l_types.size()];
		          	  for(int i=0;i<l_types.size();i++){
			          	  		l_Items[i] =l_types.get(i).getName();
			          	  		// Each checkbox starts from the type's current active state.
			          	  		Boolean l_shouldAddThis=MobApplication.Instance().getDatasource().interiorMapPointTypeIsActive(l_types.get(i));
			          	  		l_SelectedItems[i]=l_shouldAddThis;  
		          	  }
		          	l_lst.setItems(l_Items);
		      		l_lst.setSelectedIndexes(l_SelectedItems);
		      		
		      		String l_ok= InteriorMapScreen.this.getResources().getString(R.string.str_ok);
		      		l_lst.setOkButtonTitle(l_ok);
		      		
		      		String l_title=InteriorMapScreen.this.getResources().getString(R.string.str_mapFilters);
		      		l_lst.setTitle(l_title);
		      		 
		      		
		      		l_lst.show(getSupportFragmentManager(), "filters");
		      	}
		      	}
			  });
			  m_lstButtons.add(l_gotoFiltersView);
			  
			  

			  NavBarImageButton l_gotoListView = new NavBarImageButton(this,  UIButtonSize.UIBSize_Small, "icon_list");
			  // Tag "map" marks the button shown while the map is showing; it switches to the
			  // list.
			  l_gotoListView.setTag("map");
			  l_gotoListView.setOnClickListener(new View.OnClickListener() {
		      	@Override
		      	public void onClick(View arg0) {
		      		if(m_lytHints!=null)
		      			m_lytHints.setVisibility(View.GONE);
		      		changeToScreenModeShowMapPointList();
		      	}
			  });
			  m_lstButtons.add(l_gotoListView);
			  
			  
			  NavBarImageButton l_gotoMapView = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_map");
			  // Tag "list" marks the button shown while the list is showing; it switches back to
			  // the map.
			  l_gotoMapView.setTag("list");
			  l_gotoMapView.setOnClickListener(new View.OnClickListener() {
		      	@Override
		      	public void onClick(View arg0) {
		      		if(m_lytHints!=null)
		      			m_lytHints.setVisibility(View.GONE);
		      		changeToScreenModeShowLevel();
		      	}
			  });
			  m_lstButtons.add(l_gotoMapView);
			
		}
		return m_lstButtons;
  }

	/**
	 * Runs the base setup, then hides the list-mode button because the screen starts in map mode.
	 */
	@Override
	protected void setupNavBar() {
		super.setupNavBar();	
		fixNavBarforMapLevel();
	}
	
  //Private custom methods
  
  private void setFloorScroller()
  {
	  // With more than one level, fills the bottom scroller with one button per level. The current
	  // level is matched by name, ignoring case, and shown bold at size 12 on the selected
	  // background; the others are normal at size 11 on the selector background. With one level or
	  // none the scroller and the second hint are hidden instead.
	  HorizontalScrollView l_scroller=(HorizontalScrollView)findViewById(R.id.InteriorMapScreenBotScroller);
	  l_scroller.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
	  
	  final List<InteriorMapLevel>l_floorLevels=MobApplication.Instance().getDatasource().getInteriorMapLevels(); 
	  if( l_floorLevels.size()>1 )
	  {
	      //-- Code to process buttons
		  int l_finalBtnWidth = calculateButtonWidth(l_floorLevels.size());
		  LinearLayout l_scrollerContainer=(LinearLayout)findViewById(R.id.InteriorMapScreenBotScrollerContainer);
		   LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				    l_finalBtnWidth,LinearLayout.LayoutParams.MATCH_PARENT );
	     
	     //add one button per level:
	     for(int i=0;i<l_floorLevels.size();i++)
	     {
	     	Button btn = new Button(this);
	     	
	     	btn.setText( l_floorLevels.get(i).getName());
	     	btn.setTag( l_floorLevels.get(i).getName());
	     	btn.setLayoutParams(buttonLayoutParams);
	     	btn.setBackgroundColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSecbackgroundcolor()));
	     	btn.setTextColor(Utils.getARGBColorFromString(MobApplication.Instance().getAppTheme().getSeclinkcolor()));
	     	btn.setEllipsize(TextUtils.TruncateAt.END);
	     	
	     	l_scrollerContainer.addView(btn);
	     	
	     	if(l_floorLevels.get(i).getName().equalsIgnoreCase(m_currentLevel.getName()))
	     	{
	     		btn.setBackgroundResource(R.drawable.seimi_transparent_selected);
	     		btn.setTypeface(null, Typeface.BOLD);
	     		btn.setTextSize(12);
	     		
	     	}
	     	else
	     	{
	     		
	     		btn.setBackgroundResource(R.drawable.interiormap_scroller_btn_selector);
	     		btn.setTypeface(null, Typeface.NORMAL);
	     		btn.setTextSize(11);
	     	}
	     	 	
	     	btn.setOnClickListener(new View.OnClickListener(){
	     	    @Override
	     	    public void onClick(View view) {
	     	    	if(m_currentLevel.getName().equalsIgnoreCase(Utils.safeConvertToString(view.getTag()))==false)
	     	    	{
	     	    		hidePointInfo();
	     	    		
	     	    		for(int j=0;j<l_floorLevels.size();j++)
	     	    			if(l_floorLevels.get(j).getName().equalsIgnoreCase(Utils.safeConvertToString(view.getTag())))
	     	    			{m_currentLevel=l_floorLevels.get(j);break;}
	     	    		// Reopens the screen rather than redrawing, because the points and image
	     	    		// for a level are only loaded in loadData, which reads this level id back.
	     	    		MobApplication.Instance().openPage(InteriorMapScreen.this,InteriorMapScreen.class,Utils.makeParams("APP_InteriorMapLevel_Entity", m_currentLevel.getId()),false, true, 0);
	     	    		
	     	    	}
	     	  }
	     	  });
	     }  
      }
	  else{
		 //Single level: hide the scroller and its hint
		 l_scroller.setVisibility(View.GONE);
		 ImageView l_hint2= (ImageView)findViewById(R.id.imageHint2);
		 l_hint2.setVisibility(View.INVISIBLE);
		 TextView l_hintText2=(TextView)findViewById(R.id.InteriorMapScreenHint2);
		 l_hintText2.setVisibility(View.INVISIBLE);
	  }
  }
  
  /**
   * Back to the floor plan; refreshWidgets queues a redraw instead of resetting the zoom.
   */
  private void changeToScreenModeShowLevel()
  {
	  m_screenModeIsShowLevel=true;
	  refreshWidgets();
  }

  /**
   * Also removes any detail cell before the list is shown.
   */
  private void changeToScreenModeShowMapPointList()
  {
	  m_screenModeIsShowLevel=false;
	  hidePointInfo();
	  refreshWidgets();
  }
   
  /**
   * Shows the button tagged "map" and hides the one tagged "list"; fixNavBarforMapPointList does
   * the reverse.
   */
  private void fixNavBarforMapLevel()
  {
	  for(Object l_btnobj:  m_lstButtons){
		  NavBarImageButton l_btn=(NavBarImageButton)l_btnobj;
		  if(Utils.safeConvertToString( l_btn.getTag()).equalsIgnoreCase("map"))
		  {
			  l_btn.setVisibility(View.VISIBLE);  
		  }
		  else if (Utils.safeConvertToString(l_btn.getTag()).equalsIgnoreCase("list"))
		  {
			  l_btn.setVisibility(View.GONE);
		  }
	  }
  }
  
private void fixNavBarforMapPointList()
  {
	  for(Object l_btnobj:  m_lstButtons){
		  NavBarImageButton l_btn=(NavBarImageButton)l_btnobj;
		  if(Utils.safeConvertToString(l_btn.getTag()).equalsIgnoreCase("list"))
		  {
			  l_btn.setVisibility(View.VISIBLE);  
		  }
		  else if (Utils.safeConvertToString(l_btn.getTag()).equalsIgnoreCase("map"))
		  {
			  l_btn.setVisibility(View.GONE);
		  }
	  }
  }
  
  /**
   * Shows one point on the map alone, from outside the map view. The zoom is reset, the mode
   * switch queues a redraw 300 ms later, and AsyncPostShowPointInfo waits 500 ms before flagging
   * the detail cell and queuing a second redraw, so the cell is placed against the matrix after
   * the reset.
   */
  public void focusMapPointInLevel(InteriorMapPoint a_point)
  {
	  m_pointToShowDetails=a_point;
	  m_shouldHideAllOthersWhenShowingPointDetails=true;
	  this.resetMapZoom();
	  changeToScreenModeShowLevel();
	  //Allow time for the redraw:
	  AsyncPostShowPointInfo l_task=new AsyncPostShowPointInfo();
	  l_task.execute();
  }
  
  /**
   * Used on first display and when focusing a point, so the map returns to the zoom given here
   * instead of the user's last one.
   */
  private void resetMapZoom()
  {
	  m_mapView.zoomTo((float)0.01,50);  
  }
  
  /**
   * Fills the level info card from the current level; the address row is hidden when the address
   * is blank after trimming.
   */
  private void showLevelInfo()
  {
	  TextView l_txtTitle=(TextView)findViewById(R.id.InteriorMapScreenLevelInfoTitle);
	  TextView l_txtAddress=(TextView)findViewById(R.id.InteriorMapScreenLevelInfoAddress);
	  TextView l_txtDescription=(TextView)findViewById(R.id.InteriorMapScreenLevelInfoDescription);
	  l_txtTitle.setText(m_currentLevel.getName());
	  l_txtDescription.setText(m_currentLevel.getDescription());
 	  if(Utils.safeConvertToString(m_currentLevel.getAddress()).trim().equalsIgnoreCase("")==false)
 	  {
		  l_txtAddress.setText(m_currentLevel.getAddress());
		  l_txtAddress.setVisibility(View.VISIBLE);  
 	  }
 	  else
 		  l_txtAddress.setVisibility(View.GONE);
 	 
 	 m_lytLevelInfo.setVisibility(View.VISIBLE);
  }
  
  /**
   * Places the detail cell for the selected point in the half of the body away from the point so
   * it does not cover it. Indexes 0 and 5 are the X scale and Y translation of Android's 3x3
   * matrix. With a body 1000 pixels high and a point mapped to y 300, 300 is below 500, so the
   * cell goes in the bottom container. The cell is 280 dp wide, capped at the body width, and the
   * level info card is hidden.
   */
  private void showPointInfo(Matrix a_matrix)
  {
	  float[] l_matrixValues = new float[9];
	  a_matrix.getValues(l_matrixValues);
	  float l_scale = l_matrixValues[0];
	  float l_pany = l_matrixValues[5];
	  boolean l_pointIsOnTopHalfOfScreen;  
	  int l_drawY=(int)Math.round(m_pointToShowDetails.getLocationy()*l_scale+l_pany);
	  if(l_drawY<getMainBodyHeight()/2.0)
		  l_pointIsOnTopHalfOfScreen=true;
	  else
		  l_pointIsOnTopHalfOfScreen=false;
	  
	  FrameLayout l_lytCellContainerTop=(FrameLayout)findViewById(R.id.InteriorMapScreenPointInfoContainerTop);
	  FrameLayout l_lytCellContainerBottom=(FrameLayout)findViewById(R.id.InteriorMapScreenPointInfoContainerBottom);
	  l_lytCellContainerTop.removeAllViews();
	  l_lytCellContainerBottom.removeAllViews();
	  InteriorMapPointDetailCell l_detailCell=new InteriorMapPointDetailCell(this,m_pointToShowDetails);
	  // Tapping the cell closes it and refreshes; m_pointToShowDetails stays set.
	  l_detailCell.setOnClickListener(new View.OnClickListener() {
		  		
		  	  @Override
		      public void onClick(View a_v) {
		  		hidePointInfo();
		  		refreshWidgets();
		      }});
	  
	  
	  int l_cellWidth=Math.min(Utils.convertDPToPixels(this,280),getMainBodyWidth());
	  RelativeLayout.LayoutParams l_params = new RelativeLayout.LayoutParams(l_cellWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
	  if(l_pointIsOnTopHalfOfScreen)
		  l_lytCellContainerBottom.addView(l_detailCell,l_params);
	  else
		  l_lytCellContainerTop.addView(l_detailCell,l_params);
	  
	  m_lytLevelInfo.setVisibility(View.GONE);
	  
	  // force redraw
	  l_lytCellContainerTop.postInvalidate();
	  l_lytCellContainerBottom.postInvalidate();
  }
  
  /**
   * Gives the zoom reset and mode switch from focusMapPointInLevel half a second before the detail
   * cell is requested; onPostExecute runs on the UI thread, so the flag is set and the redraw
   * queued from there.
   */
  private class AsyncPostShowPointInfo extends AsyncTask<String, Integer, Long>{

      @Override
      protected Long doInBackground(String... params) {
      	
      	        Long l_value;	
      		try{
      			Thread.sleep(500);
      			l_value=(long) 1;
      		}
      		catch (Exception e) {
      			l_value=(long) 0; 
				}
      	return l_value;
      	
      }

      @Override
      protected void onPostExecute(Long result) {
      	m_shouldShowPointInfoOnNextRedraw=true;
      	m_redrawExecutor.execute(new AsyncForceRedrawMap());
      }
  }
  
  
  /**
   * One worker thread, so redraw requests run one after another in the order they were queued.
   */
  private ThreadPoolExecutor m_redrawExecutor=(ThreadPoolExecutor)Executors.newFixedThreadPool(1);

  /**
   * Waits 300 ms on the worker, then asks the map view to redraw on the UI thread, since views may
   * only be touched there. An interrupt, as from shutdownNow in onDestroy, ends the wait and the
   * redraw is skipped.
   */
  private class AsyncForceRedrawMap implements Runnable{
	  public void run(){
	      		try{
	      			Thread.sleep(300);
	      			runOnUiThread(new Runnable() 
	      			{	public void run() 
	      				{	  
	      					m_mapView.forceRedraw();
		      			}
	      			});
	      		}
	      		catch (InterruptedException ex) {
	      			Logger.Instance().error("Error on async redraw interior map", ex);
					}
	      }
  }
  
  /**
   * Gesture handler for the marker on the selected point. Only onDown acts: with a selection it
   * flags the detail cell and queues a redraw, and without one it returns false; the other
   * callbacks do nothing.
   */
  private class SelectedMapPointGestureDetector extends GestureDetector.SimpleOnGestureListener {
	  
	    public boolean onSingleTapConfirmed(MotionEvent event){
	        return false;
	    }
	    
	    @Override
 	   public boolean onSingleTapUp(MotionEvent e) {
	    	return false;
	    }
	    
	     @Override
        public void onLongPress(MotionEvent e) {
	    	 return;
	     }

	     @Override
	     public void onShowPress(MotionEvent e) {
	    	 return;
	     }
	     
	     @Override
	     public boolean onDown(MotionEvent e) {
	    	boolean l_handled=true;
	    	 if(m_pointToShowDetails==null)
	    	 { 
	    		l_handled=false;
	    	}
	    	else
	    	{
	    		m_shouldShowPointInfoOnNextRedraw=true;
	    		m_redrawExecutor.execute(new AsyncForceRedrawMap());
	    	}
	         return l_handled;
	     }

	     @Override
	     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	         //Do nothing
	    	 return false;
	     }
	     
	     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	         //Do nothing
	    	 return false;
	     }
	}
      
  
  /**
   * Gesture handler for one normal icon. onDown selects its point when it is not already selected,
   * shows all icons again and queues a redraw that places the detail cell; a touch on the point
   * already selected returns false and changes nothing.
   */
  private class MapPointGestureDetector extends GestureDetector.SimpleOnGestureListener {
	  
	  InteriorMapPoint m_point;  
	  public MapPointGestureDetector(InteriorMapPoint a_point)
	  {
		  m_point=a_point;  
	  }
	  
	    public boolean onSingleTapConfirmed(MotionEvent event){
	        return false;
	    }
	    
	    @Override
 	   public boolean onSingleTapUp(MotionEvent e) {
	    	return false;
	    }
	    
	     @Override
        public void onLongPress(MotionEvent e) {
	    	 return;
	     }

	     @Override
	     public void onShowPress(MotionEvent e) {
	    	 return;
	     }
	     
	     @Override
	     public boolean onDown(MotionEvent e) {
	    	boolean l_handled=false;
	    	 if(m_pointToShowDetails==null || m_pointToShowDetails.getId()!=m_point.getId())
	    	 {
	    		m_pointToShowDetails=m_point;
	    		m_shouldHideAllOthersWhenShowingPointDetails=false;
	    		m_shouldShowPointInfoOnNextRedraw=true;
	    		m_redrawExecutor.execute(new AsyncForceRedrawMap());
	    		l_handled=true;
	    	}
	         return l_handled;
	     }

	     @Override
	     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	         //Do nothing
	    	 return false;
	     }
	     
	     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	         //Do nothing
	    	 return false;
	     }
	}
  
  /**
   * Removes any detail cell from both containers and ends hide-others mode while leaving
   * m_pointToShowDetails as it is; in map mode the hints may then be shown, once.
   */
  private void hidePointInfo(){
	   m_shouldHideAllOthersWhenShowingPointDetails=false;
	   FrameLayout l_lytCellContainerTop=(FrameLayout)findViewById(R.id.InteriorMapScreenPointInfoContainerTop);
	   FrameLayout l_lytCellContainerBottom=(FrameLayout)findViewById(R.id.InteriorMapScreenPointInfoContainerBottom);
	   l_lytCellContainerTop.removeAllViews() ;
	   l_lytCellContainerBottom.removeAllViews() ;
	   if(m_screenModeIsShowLevel)
		   showHintLayout();
  }
  
  /**
   * Back steps out one state at a time: from the list to the map, then clears a selected point,
   * then leaves the screen.
   */
  @Override
	public void onBackPressed() {

      if(m_screenModeIsShowLevel)
      {
	      if(m_pointToShowDetails!=null )
    	  {
	    		m_pointToShowDetails=null;
    			hidePointInfo();  
  				refreshWidgets();
    	  }
    	  else 
    		  MobApplication.Instance().goBack(this);  
      }
      else
    	  this.changeToScreenModeShowLevel();
  }

/**
 * Handles OK for both dialogs by their class. For the filter checklist the disabled-type set is
 * cleared and rebuilt from the unchecked boxes, box i standing for the i-th type of the same
 * filter list used to build the dialog. For the radio list the chosen index picks a level and the
 * screen is reopened for it.
 */
@Override
public void onDialogPositiveClick(DialogFragment a_dialog) { 
	
	if (a_dialog.getClass().equals(ListDialog.class))
	{
		MobApplication.Instance().getDatasource().removeAllInteriorMapPointTypeFromDisSelectedIds();
      	boolean[] l_lst=((ListDialog)a_dialog).getSelectedIndexes();
      	
      	List<InteriorMapPointType> l_types=MobApplication.Instance().getDatasource().getInteriorMapPointTypesForFilterPage(m_screenModeIsShowLevel==false);
      	
      	for(int i=0;i<l_lst.length;i++)
      	{
      		InteriorMapPointType l_curType=l_types.get(i);
      		Boolean l_value=l_lst[i];
      		if(l_value==false)
      		{
      			MobApplication.Instance().getDatasource().addInteriorMapPointTypeToDisSelectedIds(l_curType);
      		} 
      	}
      	hidePointInfo();
      	refreshWidgets();
	}
	else if(a_dialog.getClass().equals(RadioListDialog.class))
	{
		hidePointInfo();
		m_currentLevel=MobApplication.Instance().getDatasource().getInteriorMapLevels().get(((RadioListDialog)a_dialog).getSelectedIndex());
		MobApplication.Instance().openPage(InteriorMapScreen.this,InteriorMapScreen.class,Utils.makeParams("APP_InteriorMapLevel_Entity", m_currentLevel.getId()),false, true, 0);
	}
}

/**
 * Cancel keeps the current filters and level.
 */
@Override
public void onDialogNegativeClick(DialogFragment dialog) {
}
  
public boolean isSortedByCategory(){return m_sortByCategory;}

/**
 * Shows the list's section bar in the theme colour with the title and point count, such as
 * "<title> (12)", then sets up the sort button; any exception is only logged.
 */
private void fixSecTitlebar()
{
    try
    { 
    	AppTheme l_theme =MobApplication.Instance().getAppTheme();
        if (l_theme != null)
        {
            LinearLayout l_ltSecTitle = (LinearLayout) findViewById(R.id.InteriorMapScreenListSecBar);
            TextView l_txt=(TextView) findViewById(R.id.InteriorMapScreenListSecTitle);
            if (l_ltSecTitle != null && l_txt!=null)
            {
            	l_ltSecTitle.setVisibility(View.VISIBLE);
            	l_ltSecTitle.setBackgroundColor(Utils.getARGBColorFromString(l_theme.getSecbackgroundcolor()));
            	String l_Title=getResources().getString(R.string.str_points_of_interest);
            	if(m_lstPoints!=null)
            	  {	l_Title+=" (";
            		l_Title+=m_lstPoints.size();
            		l_Title+=")";
            	  }
            	l_txt.setText(l_Title);
            	l_ltSecTitle.invalidate();
            }
            
    		//Sort Button
    		fixSortButton();
    		
          }	
    }
    catch(Exception ex){
    	Logger.Instance().error("MapPointsListScreen -> fixSecTitlebar", ex);   		
    }   	
  }

/**
 * Sets the sort icon to match the current mode and installs a click listener, which replaces the
 * previous one since this runs on every list refresh. A click flips the mode and the icon and
 * refreshes, which refilters and re-sorts the list.
 */
private void fixSortButton()
{
	final SecTitleImageButton l_btnSort= (SecTitleImageButton)findViewById(R.id.VerticalListScreenButton);
	if(m_sortByCategory)
		l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_label");
	else
		l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_alphabet");
	
	
	l_btnSort.setOnClickListener(new View.OnClickListener() {
      	@Override
      	public void onClick(View arg0) {
      		m_sortByCategory=!m_sortByCategory;
      		if(m_sortByCategory)
    			l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_label");
    		else
    			l_btnSort.forceFixMe(UIButtonSize.UIBSize_Circle, "icon_map_alphabet");
      			
      		//Simply refresh widgets...
      		refreshWidgets();
      	}
	  });
}


/**
 * Stops the redraw worker, closes the database and recycles the level and icon bitmaps before the
 * base teardown.
 */
@Override
public void onDestroy() {    
		// The redraw worker ends with the screen; a redraw asked for later is dropped
		m_redrawExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		// shutdownNow interrupts a redraw still in its 300 ms wait; with the discard handler set
		// first, a later execute from a touch or task returns quietly instead of throwing.
		m_redrawExecutor.shutdownNow();
		if(m_db!=null){
			Logger.Instance().info("InteriorMap Screen Pausing -> closing database!");
		    m_db.close();
		}
		
		if (m_mapImageBitmap != null) {
			// Recycling frees the pixel memory at once; nothing may draw these bitmaps afterwards.
			m_mapImageBitmap.recycle();
		}
		
		if (m_pointBitmaps!=null) {
		 for (Map.Entry<String, Bitmap> l_bm: m_pointBitmaps.entrySet()) {
			if(l_bm.getValue()!=null)
			{	l_bm.getValue().recycle();
			}
		 }	
	  }
	    super.onDestroy();   
	}

/**
 * Width of each floor button. For 2 to 4 levels the body width is split evenly, 1080 / 3 = 360;
 * for more it is width / 3.7, so about three and a half buttons fit and the rest scroll, 1080 /
 * 3.7 giving 291. For 1 or fewer it returns 140.
 */
private int calculateButtonWidth(int a_btnNumber)
{
	int l_exit=140;
	if(a_btnNumber>1)
	{
		int l_bodyWidth=this.getMainBodyWidth();
		if(a_btnNumber<=4){ 
			l_exit=l_bodyWidth/a_btnNumber;
		}
		else{
			l_exit=(int)(l_bodyWidth/3.7);
		}
	}
	return l_exit;
}


/**
 * The dialog cannot be cancelled, so OK is the only way out, and it goes back from this screen.
 */
private void showOutOfMemoryMessage(){
	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	alt_bld.setMessage(getResources().getString( R.string.str_outofmemory))
	       .setCancelable(false)
	.setNeutralButton(getResources().getString( R.string.str_ok), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {  
		    	MobApplication.Instance().goBack(InteriorMapScreen.this);
		    }
	});
	alt_bld.show();  
}
}
