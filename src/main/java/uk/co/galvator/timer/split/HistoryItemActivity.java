/*
 * Shows one saved timing session, read from an XML file on external storage, and lets the user
 * browse, share or delete it. onCreate first calls load(), which parses the file into a
 * HistoryItem. If parsing fails, the activity finishes before any view is built. Otherwise the
 * layout is filled with session details, and five lap lists sit in a ViewFlipper; swipes and the
 * edge buttons move between them. A display precision from shared preferences reformats the times
 * on create, on every resume and on every change of that preference. The menu opens settings or a
 * confirm dialog whose Yes deletes the file.
 */
package uk.co.galvator.timer.split;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.galvator.timer.split.adapters.HistoryDeltaAverageAdapter;
import uk.co.galvator.timer.split.adapters.HistoryDeltaFastestAdapter;
import uk.co.galvator.timer.split.adapters.HistoryLapCumulativeAdapter;
import uk.co.galvator.timer.split.adapters.HistoryLapTimeAdapter;
import uk.co.galvator.timer.split.adapters.LapStatsAdapter;
import uk.co.galvator.timer.split.model.HistoryItem;
import uk.co.galvator.timer.split.model.HistoryLap;

/**
 * Implements Globals, which supplies the FORMAT_DATE__ formatters used below, and listens to
 * shared preference changes so precision and full-screen take effect while the screen is open.
 */
public class HistoryItemActivity extends Activity implements Globals, OnSharedPreferenceChangeListener {
    
    /**
     * Set only by load(); stays null if reading failed, and onCreate then finishes at once, so
     * every later method assumes it is non-null.
     */
    private HistoryItem item;
    /**
     * Name of the session file taken from the "fileName" intent extra, resolved against the xml
     * folder under external storage by both load() and doDelete().
     */
    private String fileName;
    
    /**
     * The lap time, cumulative and stats adapters are given the current displayPrecision by
     * updateForDisplayPrecision and are refreshed there.
     */
    private HistoryLapTimeAdapter lapTimeAdapter;
    private HistoryLapCumulativeAdapter lapCumulativeAdapter;
    private LapStatsAdapter lapStatsAdapter;
    private HistoryDeltaFastestAdapter lapDeltaFastestAdapter;
    private HistoryDeltaAverageAdapter lapDeltaAverageAdapter;

    /**
     * Each list is one page of listFlipper, and each routes its touches through gestureDetector so
     * a horizontal fling anywhere on a page flips pages.
     */
    private ListView lapTimeListView;
    private ListView lapCumulativeListView;
    private ListView lapStatsListView;
    private ListView lapDeltaBestListView;
    private ListView lapDeltaAverageListView;

    private TableLayout sessionInfoView;
    
    private TextView sessionTitle;
    /**
     * Rows hidden with GONE in onCreate when the session has no title or no notes, so empty fields
     * take no space.
     */
    private TableRow titleRow;
    private TableRow notesRow;
    private TextView sessionDate;        
    private TextView sessionStart;    
    private TextView sessionEnd;
    private TextView sessionNotes;
    
    /**
     * Shows the session's elapsed time; its text size is recomputed from precision and whether
     * hours are shown.
     */
    private TextView sessionTimeDisplay;
    private TextView lapTimeDisplay;
    /**
     * Holds the lap pages plus the session info panel; showNext and showPrevious move through them
     * in layout order.
     */
    private ViewFlipper listFlipper;
    private TextView sessionLapNum;
    
    private Animation slideInRight;
    private Animation slideOutRight;
    private Animation slideInLeft;
    private Animation slideOutLeft;
    
    /**
     * Edge buttons whose clicks call doSwipeRight (next page), while the right-hand buttons call
     * doSwipeLeft (previous page).
     */
    private TextView swipeLeftButton0;
    private TextView swipeLeftButton1;
    private TextView swipeLeftButton2;
    private TextView swipeLeftButton3;
    private TextView swipeLeftButton4;
    private TextView swipeLeftButton5;

    private TextView swipeRightButton0;
    private TextView swipeRightButton1;
    private TextView swipeRightButton2;
    private TextView swipeRightButton3;
    private TextView swipeRightButton4;
    private TextView swipeRightButton5;

    private GestureDetector gestureDetector;
    
    private ImageButton emailButton;
    private Dialog aboutDialog;
    /**
     * Built once in onCreate and only shown by doDeleteDialog, so opening the menu item again
     * reuses the same dialog.
     */
    private AlertDialog alertDialog;
    
    /**
     * Registered as a listener in onCreate and unregistered in onDestroy; null if onCreate
     * returned early after a failed load.
     */
    private SharedPreferences prefs;
    
    /**
     * Starts true to match the full-screen flag set unconditionally in onCreate; only a preference
     * change flips it.
     */
    private boolean fullScreen = true;
    /**
     * Precision string read from the "display_precision" preference; "0", "1" and "2" pick their
     * own text sizes and any other value is sized like "3".
     */
    private String displayPrecision = "3";
    
    private LinearLayout abBanner;

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Must run before anything else here, because the title, text views and adapters all read
        // from item.
        load();
        // A session that could not be read whole is not shown.
        if (item == null) {
            finish();
            return;
        }
        
        // Requesting the no-title feature has to happen before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Set window title to be session date and session title
        setTitle(FORMAT_DATE__DAY_SHORT.format(new Date(item.getStartTimeLong()))+" - "+item.getTitle());
        
        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //keep screen on 
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Gesture recognition is done by MyGestureDetector; the detector is fed by the touch
        // listener below.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        
        // keep the orientation always portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Kept registered until onDestroy, so changes made in SettingsActivity reach this screen
        // while it is paused behind it.
        prefs.registerOnSharedPreferenceChangeListener(this);
        
        // Uses the same key and default as onSharedPreferenceChanged, so first display and later
        // changes agree.
        displayPrecision = prefs.getString("display_precision", "3");

        // Views can only be looked up after the layout is set, so every findViewById comes after
        // this.
        setContentView(R.layout.history_item);
        

        // initialize our XML animations
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Only the in-animations are applied to the flipper: slideInLeft when moving forward,
        // slideInRight when moving back.
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        
        // this is the listener that captures touch events on the listViews
        OnTouchListener swipeListener = new OnTouchListener() {
             // The listener returns whatever the detector reports, so a touch counts as consumed
             // when the detector handled it; onDown always returns true.
             public boolean onTouch(View v, MotionEvent event) {
                 return gestureDetector.onTouchEvent(event);
             }
        };
        
        listFlipper = (ViewFlipper) findViewById(R.id.list_flipper);
        
        //load TextViews
        sessionTimeDisplay = (TextView) findViewById(R.id.session_time_display);
        // Raw text from the file; updateForDisplayPrecision, called later in onCreate and in
        // onResume, replaces it with the precision-corrected form.
        sessionTimeDisplay.setText(item.getElapsedTime());
        
        lapTimeDisplay = (TextView) findViewById(R.id.lap_time_display);
        // Remainder time comes from an incomplete lap in the file, if the session stopped mid-lap.
        lapTimeDisplay.setText(item.getRemainderTime());
        
        titleRow = (TableRow) findViewById(R.id.title_row);
        notesRow = (TableRow) findViewById(R.id.notes_row);
        
        sessionTitle = (TextView) findViewById(R.id.session_title);
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            // The title is rendered as HTML, so markup stored in the file is interpreted rather
            // than shown literally.
            sessionTitle.setText(Html.fromHtml(item.getTitle()));
        } else {
            titleRow.setVisibility(View.GONE);
        }
        
        sessionDate = (TextView) findViewById(R.id.session_date);
        // Start and end are stored as millisecond values, which is why they can be passed straight
        // to Date and formatted.
        sessionDate.setText(FORMAT_DATE__DAY.format(new Date(item.getStartTimeLong())));        
        
        sessionStart = (TextView) findViewById(R.id.session_start);
        sessionStart.setText(FORMAT_DATE__TIME.format(new Date(item.getStartTimeLong())));
        
        sessionEnd = (TextView) findViewById(R.id.session_end);
        sessionEnd.setText(FORMAT_DATE__TIME.format(new Date(item.getEndTimeLong())));
        
        sessionNotes = (TextView) findViewById(R.id.session_notes);
        if (item.getNotes() != null && item.getNotes().length() > 0) {
            sessionNotes.setText(item.getNotes());
        } else {
            notesRow.setVisibility(View.GONE);
        }
        
        sessionLapNum = (TextView) findViewById(R.id.session_lapnum);
        // Counts only complete laps, since load() adds incomplete laps to the remainder time
        // instead of the list.
        sessionLapNum.setText(""+item.getLaps().size());
        
        //load adapters
        lapTimeAdapter = new HistoryLapTimeAdapter(this, android.R.layout.simple_list_item_1, item.getLaps());
        lapTimeListView = (ListView) findViewById(R.id.lap_time_list);
        lapTimeListView.setAdapter(lapTimeAdapter);        
        lapTimeListView.setOnTouchListener(swipeListener);  
        lapTimeListView.setOnFocusChangeListener(listFocusListener);
        // A zero cache colour hint makes the list's scroll cache transparent so the layout
        // background shows while scrolling.
        lapTimeListView.setCacheColorHint(0);
       
        lapCumulativeAdapter = new HistoryLapCumulativeAdapter(this, android.R.layout.simple_list_item_1, item.getLaps());
        lapCumulativeListView = (ListView) findViewById(R.id.lap_cumulative_list);
        lapCumulativeListView.setAdapter(lapCumulativeAdapter);
        lapCumulativeListView.setOnTouchListener(swipeListener);
        lapCumulativeListView.setOnFocusChangeListener(listFocusListener);
        lapCumulativeListView.setCacheColorHint(0);
        
        // The stats adapter takes item.getStats() rather than the lap list; whatever that returns
        // fills this page.
        lapStatsAdapter = new LapStatsAdapter(this, android.R.layout.simple_list_item_1, item.getStats());
        lapStatsListView = (ListView) findViewById(R.id.lap_stats_list);
        lapStatsListView.setAdapter(lapStatsAdapter);   
        lapStatsListView.setOnTouchListener(swipeListener);
        lapStatsListView.setOnFocusChangeListener(listFocusListener);
        // The stats and delta lists are display only, so clicks and long clicks are switched off
        // while touches still reach the swipe listener.
        lapStatsListView.setClickable(false);
        lapStatsListView.setLongClickable(false);
        lapStatsListView.setCacheColorHint(0);
        
        
        lapDeltaFastestAdapter = new HistoryDeltaFastestAdapter(this, android.R.layout.simple_list_item_1, item.getLaps());
        lapDeltaBestListView = (ListView) findViewById(R.id.lap_delta_fastest);
        lapDeltaBestListView.setAdapter(lapDeltaFastestAdapter);        
        lapDeltaBestListView.setOnTouchListener(swipeListener);  
        lapDeltaBestListView.setOnFocusChangeListener(listFocusListener);
        lapDeltaBestListView.setCacheColorHint(0);
        lapDeltaBestListView.setClickable(false);
        lapDeltaBestListView.setLongClickable(false);
        
        
        lapDeltaAverageAdapter = new HistoryDeltaAverageAdapter(this, android.R.layout.simple_list_item_1, item.getLaps());
        lapDeltaAverageListView = (ListView) findViewById(R.id.lap_delta_average);
        lapDeltaAverageListView.setAdapter(lapDeltaAverageAdapter);        
        lapDeltaAverageListView.setOnTouchListener(swipeListener);  
        lapDeltaAverageListView.setOnFocusChangeListener(listFocusListener);        
        lapDeltaAverageListView.setCacheColorHint(0);        
        lapDeltaAverageListView.setClickable(false);
        lapDeltaAverageListView.setLongClickable(false);
        
        //session info panel
        sessionInfoView = (TableLayout) findViewById(R.id.session_info_panel);
        // The info panel is also a flipper page, so it gets the same swipe listener as the lists.
        sessionInfoView.setOnTouchListener(swipeListener);
        sessionInfoView.setClickable(false);
        sessionInfoView.setLongClickable(false);


        swipeLeftButton0 = (TextView) findViewById(R.id.swipe_left_button_0); 
        swipeLeftButton1 = (TextView) findViewById(R.id.swipe_left_button_1); 
        swipeLeftButton2 = (TextView) findViewById(R.id.swipe_left_button_2); 
        swipeLeftButton3 = (TextView) findViewById(R.id.swipe_left_button_3); 
        swipeLeftButton4 = (TextView) findViewById(R.id.swipe_left_button_4); 
        swipeLeftButton5 = (TextView) findViewById(R.id.swipe_left_button_5); 
        // All six left buttons share one listener, so any of them advances the flipper.
        swipeLeftButton0.setOnClickListener(swipeLeftListener);
        swipeLeftButton1.setOnClickListener(swipeLeftListener);
        swipeLeftButton2.setOnClickListener(swipeLeftListener);
        swipeLeftButton3.setOnClickListener(swipeLeftListener);
        swipeLeftButton4.setOnClickListener(swipeLeftListener);
        swipeLeftButton5.setOnClickListener(swipeLeftListener);


        swipeRightButton0 = (TextView) findViewById(R.id.swipe_right_button_0); 
        swipeRightButton1 = (TextView) findViewById(R.id.swipe_right_button_1); 
        swipeRightButton2 = (TextView) findViewById(R.id.swipe_right_button_2); 
        swipeRightButton3 = (TextView) findViewById(R.id.swipe_right_button_3); 
        swipeRightButton4 = (TextView) findViewById(R.id.swipe_right_button_4); 
        swipeRightButton5 = (TextView) findViewById(R.id.swipe_right_button_5); 
        swipeRightButton0.setOnClickListener(swipeRightListener);
        swipeRightButton1.setOnClickListener(swipeRightListener);
        swipeRightButton2.setOnClickListener(swipeRightListener);
        swipeRightButton3.setOnClickListener(swipeRightListener);
        swipeRightButton4.setOnClickListener(swipeRightListener);
        swipeRightButton5.setOnClickListener(swipeRightListener);
        
        aboutDialog = new Dialog(this);
        Window dialogWin = aboutDialog.getWindow();

        dialogWin.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        aboutDialog.setTitle("This is my dialog title");
        aboutDialog.setCancelable(true);
        aboutDialog.setCanceledOnTouchOutside(true);
        
        emailButton = (ImageButton) findViewById(R.id.email_button);
        emailButton.setOnClickListener(emailListener);
        
        // Needs the adapters and time displays created above, since it dereferences all of them.
        updateForDisplayPrecision();
        
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Delete Session");
        alertDialog.setMessage("This action will permanently delete this session from your history."+"\n\n"+" Do you wish to continue?");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        // Only Yes acts; the No handler is empty, and the dialog simply closes.
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete();                        
                    }
                }); 
        
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        
        // once all the setup is done, add the ad to the view.
        ad = (AdView) findViewById(R.id.adView);
        // The listener is attached before the first request so both the loaded and failed outcomes
        // are seen.
        ad.setAdListener(new AdListener() {
            
            @Override
            public void onAdLoaded() {
                ad.setVisibility(View.VISIBLE);                
                FlurryAgent.logEvent("v3-admob-loaded");
                
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the banner is hidden and a new request with the same targeting is
                // issued from inside the callback.
                ad.setVisibility(View.GONE);                 
                FlurryAgent.logEvent("v3-admob-failed: "+errorCode);
                AdRequest adRequest = new AdRequest.Builder()
                                                   .setGender(AdRequest.GENDER_MALE)
                                                   .setBirthday(new GregorianCalendar(1975, 4, 6).getTime())
                                                   .build();
                ad.loadAd(adRequest);
            }
        });
        
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                                           .setGender(AdRequest.GENDER_MALE)
                                           .setBirthday(new GregorianCalendar(1975, 4, 6).getTime())
                                           .build();
        
        // Start loading the ad request as soon as the ad is configured in the activity/fragment.
        ad.loadAd(adRequest);
        // Logged once per creation, separately from the loaded and failed events logged in the
        // listener.
        FlurryAgent.logEvent("v3-admob-request");
    }
    /**
     * Assigned late in onCreate, so lifecycle methods check it for null in case onCreate finished
     * early.
     */
    private AdView ad;

    
    @Override
    public void onPause() {
        if (ad != null) {
            // Pausing the ad view while the activity is paused; onResume resumes it and onDestroy
            // destroys it.
            ad.pause();
        }        
        super.onPause(); 
    }
     
    
    /**
     * Parses the session file into item and a list of complete laps. Any exception, such as a
     * missing file, bad XML, an empty element or a missing attribute, ends in a short toast with
     * the message and leaves item null. The laps are attached only after the whole parse succeeds,
     * so a half-read session is never shown.
     */
    private void load() {
        Bundle extras = getIntent().getExtras();
        // The extra is a bare file name, joined under the xml folder below.
        fileName = extras.getString("fileName");

        LinkedList<HistoryLap> laps = new LinkedList<HistoryLap>();
        FileInputStream fis = null;

        try {
            
            // The same folder path is rebuilt in doDelete, so both must change together.
            File rootPath = new File(Environment.getExternalStorageDirectory(), "Lapster");
            File xmlPath = new File (rootPath, "xml");
            File file = new File(xmlPath, fileName);
            fis = new FileInputStream(file);
                        
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(fis);

            Element docEle = dom.getDocumentElement();

            // Created only after the DOM parse succeeded; a parse error leaves item as it was
            // before the catch nulls it.
            item = new HistoryItem();

            NodeList nl = docEle.getChildNodes();
            int length = nl.getLength();

            // Walks only direct children of the root; whitespace text nodes are named "#text" and
            // match no branch, so they are skipped. Matching ignores case, so "Title" and "TITLE"
            // also work.
            for ( int j = 0; j < length; ++j ) {
                Node currentChild = nl.item(j);
                String currentName = currentChild.getNodeName();

                // This check is a separate if rather than part of the else-if chain below, but
                // since the names differ, a child still matches at most one branch.
                if (currentName.equalsIgnoreCase("title")) 
                {
                    // The text may be split over more than one child node,
                    // so to get all the text, we have to
                    // iterate through all of the children.
                    NodeList childNodes = currentChild.getChildNodes();
                    // Joining all child values keeps text the parser split across several nodes,
                    // for example around an entity, in one title.
                    StringBuffer title = new StringBuffer();
                    for (int m = 0; m < childNodes.getLength(); ++m) {
                        Node node = childNodes.item(m);
                        String value = node.getNodeValue();
                        title.append(value);
                    }
                    item.setTitle(title.toString());

                }

                if (currentName.equalsIgnoreCase("notes"))  
                {
                    // The text may be split over more than one child node,
                    // so to get all the text, we have to
                    // iterate through all of the children.
                    NodeList childNodes = currentChild.getChildNodes();
                    StringBuffer notes = new StringBuffer();
                    for (int m = 0; m < childNodes.getLength(); ++m) {
                        Node node = childNodes.item(m);
                        String value = node.getNodeValue();
                        notes.append(value);
                    }
                    item.setNotes(notes.toString());

                } else if (currentName.equalsIgnoreCase("start_time")) 
                {
                    // getFirstChild is null for an empty element, which throws here and is caught
                    // as a failed load.
                    item.setStartTime(currentChild.getFirstChild().getNodeValue());
                    NamedNodeMap attributes = currentChild.getAttributes();
                    // The "long" attribute must parse as a number; a value like "abc" throws
                    // NumberFormatException and the load fails.
                    item.setStartTimeLong(new Long(attributes.getNamedItem("long").getNodeValue()));
                } else if (currentName.equalsIgnoreCase("end_time")) 
                {
                    item.setEndTime(currentChild.getFirstChild().getNodeValue());
                    NamedNodeMap attributes = currentChild.getAttributes();
                    item.setEndTimeLong(new Long(attributes.getNamedItem("long").getNodeValue()));
                } else if (currentName.equalsIgnoreCase("elapsed_time")) {
                    item.setElapsedTime(currentChild.getFirstChild().getNodeValue());

                } else if (currentName.equalsIgnoreCase("fastest_time")) {
                    item.setFastestLapTime(currentChild.getFirstChild().getNodeValue());

                } else if (currentName.equalsIgnoreCase("slowest_time")) {
                    item.setSlowestLapTime(currentChild.getFirstChild().getNodeValue());

                } else if (currentName.equalsIgnoreCase("average_time")) {
                    item.setAverageLapTime(currentChild.getFirstChild().getNodeValue());

                } else if (currentName.equalsIgnoreCase("range")) {
                    item.setRange(currentChild.getFirstChild().getNodeValue());

                } else if (currentName.equalsIgnoreCase("laps")) {

                    NodeList lapNodes = currentChild.getChildNodes();

                    // Lap elements are read in file order, so the lists show laps in the order
                    // they were written.
                    for (int k = 0; k < lapNodes.getLength(); k++) {

                        Node lapNode = lapNodes.item(k);

                        // This is the node for each lap item
                        if (lapNode.getNodeName().equalsIgnoreCase("lap")) {

                            NamedNodeMap attribs = lapNode.getAttributes();
                            // new Boolean(String) is true only for "true", ignoring case; "yes",
                            // "1" or any other value makes the lap count as incomplete.
                            Boolean complete = new Boolean(attribs.getNamedItem("complete").getNodeValue());
                            
                            // Create a Lap object and load the data into it.
                            if (complete) {
                                HistoryLap lap = new HistoryLap();
                                
                                NodeList lapDataNodes = lapNode.getChildNodes();
                                // Only the five known child names are read; other children are
                                // ignored, and a delta element must carry a "state" attribute or
                                // the load fails.
                                for (int l = 0; l  < lapDataNodes.getLength(); l++)  {
                                    Node lapDataNode = lapDataNodes.item(l);

                                    if (lapDataNode.getNodeName().equalsIgnoreCase("lap_time")) {
                                        lap.setTime(lapDataNode.getFirstChild().getNodeValue());
                                    } else if (lapDataNode.getNodeName().equalsIgnoreCase("elapsed_time")) {
                                        lap.setElapsedTime(lapDataNode.getFirstChild().getNodeValue());
                                    } else if (lapDataNode.getNodeName().equalsIgnoreCase("name")) {
                                        lap.setName(lapDataNode.getFirstChild().getNodeValue());
                                        
                                    } else if (lapDataNode.getNodeName().equalsIgnoreCase("delta_fastest")) {
                                        lap.setDeltaFastest(lapDataNode.getFirstChild().getNodeValue());
                                        NamedNodeMap deltaFastestAttributes = lapDataNode.getAttributes();                                        
                                        lap.setDeltaFastestState(deltaFastestAttributes.getNamedItem("state").getNodeValue());
                                    } else if (lapDataNode.getNodeName().equalsIgnoreCase("delta_average")) {
                                        lap.setDeltaAverage(lapDataNode.getFirstChild().getNodeValue());
                                        NamedNodeMap deltaAverageAttributes = lapDataNode.getAttributes();                                        
                                        lap.setDeltaAverageState(deltaAverageAttributes.getNamedItem("state").getNodeValue());
                                    }
                                }
                                // Each complete lap is added even if some of its fields were
                                // missing, leaving those fields unset.
                                laps.add(lap);
                            } else {
                                // The lap was not completed so we just want the remainder time.
                                NodeList lapDataNodes = lapNode.getChildNodes();
                                for (int l = 0; l  < lapDataNodes.getLength(); l++)  {
                                    Node lapDataNode = lapDataNodes.item(l);

                                    if (lapDataNode.getNodeName().equalsIgnoreCase("lap_time")) {
                                        // If several incomplete laps exist, each overwrites the
                                        // remainder, so the last one in the file wins.
                                        item.setRemainderTime(lapDataNode.getFirstChild().getNodeValue());
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // Closing here and again in finally is harmless, since a second close on a
            // FileInputStream has no effect.
            fis.close();  // Close the InputStream once the DOM has been generated.

        } catch (Exception e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null" rather than throwing.
            Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            item = null;
            return;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }

        // Reached only when no exception occurred, so item always gets a lap list when it is
        // non-null.
        item.setLaps(laps);

    }
    
    /**
     * When a list gains focus, its selection moves to the first item after any header, so keyboard
     * or trackball focus starts at the top.
     */
    private OnFocusChangeListener listFocusListener = new OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
               ((ListView)v).setSelectionAfterHeaderView();
            }
            
        }
    };

    /**
     * This is the listener for the buttons on the right that appear when the screen is pulled left
     */
   private OnClickListener swipeRightListener = new OnClickListener() {
        // Right-hand buttons appear when the screen is pulled left, so they step back with
        // doSwipeLeft.
        @Override
        public void onClick(View v) {
            doSwipeLeft();
        }
    };

    /**
     * Listener for the email button.
     */
    private OnClickListener emailListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doEmail();
        }
    };
    
    /**
     * This is the listener for the buttons on the left that appear when the screen is pulled right
     */
    private OnClickListener swipeLeftListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doSwipeRight();
        }
    };

    /**
     * Menu for this panel.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 7 and 1 must match the cases in onOptionsItemSelected.
        menu.add(0, 7, 1, "Delete").setIcon(
                android.R.drawable.ic_menu_delete);

        menu.add(0, 1, 2, "Settings").setIcon(
                android.R.drawable.ic_menu_preferences);
        
        return super.onCreateOptionsMenu(menu);
    }

    
    
    /**
     * Listener for menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case 1:
            Intent i = new Intent(this, SettingsActivity.class);
            // Settings changes come back through the shared preference listener rather than
            // through an activity result.
            startActivityForResult(i, 1);
            break;

        case 7:
            doDeleteDialog();
             break;

        default:

            break;
        }
        return false;
    }

    
    
    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
        }
        // prefs is null when onCreate returned after a failed load, so the unregister is guarded.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    
    /**
     * Moves forward one page with slideInLeft as the in-animation; the flipper wraps around from
     * the last page to the first.
     */
    private void doSwipeRight() {
        // (re)set the in animation
        hideShowDirectionButtons(View.INVISIBLE);
        listFlipper.setInAnimation(slideInLeft);
        listFlipper.showNext();
        hideShowDirectionButtons(View.VISIBLE);
    }

    /**
     * Moves back one page with slideInRight as the in-animation, wrapping from the first page to
     * the last.
     */
    private void doSwipeLeft() {
        // (re)set the in animation
        hideShowDirectionButtons(View.INVISIBLE);
        listFlipper.setInAnimation(slideInRight);
        listFlipper.showPrevious();
        hideShowDirectionButtons(View.VISIBLE);
    }
    
    /**
     * Show/Hide the buttons on the left/right when the screen is being flipped.
     * @param visibility the visibility to apply to the direction buttons
     */
    private void hideShowDirectionButtons(int visibility) {
        // Only buttons 1, 3 and 4 on each side are toggled; 0, 2 and 5 keep their visibility.
        swipeLeftButton1.setVisibility(visibility);
        swipeLeftButton3.setVisibility(visibility);
        swipeLeftButton4.setVisibility(visibility); 
        
        swipeRightButton1.setVisibility(visibility); 
        swipeRightButton3.setVisibility(visibility); 
        swipeRightButton4.setVisibility(visibility); 
        
      }

    
    private void doDeleteDialog() {
        alertDialog.show();
    }


    /**
     * Deletes the same file load() read. On failure the user is told and stays on this screen; on
     * success the activity finishes back to the previous screen.
     */
    private void doDelete() {
        
        File rootPath = new File(Environment.getExternalStorageDirectory(), "Lapster");
        File xmlPath = new File (rootPath, "xml");
        File file = new File(xmlPath, fileName);

        if (!file.delete()) {
            Toast.makeText(this, "Unable to delete the session.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Toast.makeText(this, "Session deleted.", Toast.LENGTH_SHORT).show();

        // return to History view        
        finish();
    }

    /**
     * Builds a plain-text summary and hands it to any app that accepts ACTION_SEND. Times are
     * passed through Utils.correctTimeForPrecision with the current precision, so the summary
     * matches what is on screen.
     */
    private void doEmail() {
        
        StringBuffer sb = new StringBuffer();
        
        // Title and notes lines are added only when present, mirroring the hidden rows in
        // onCreate.
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            sb.append("Title   :  "+item.getTitle()+"\n");
        }
        
        sb.append("Date   :  "+FORMAT_DATE__DAY.format(new Date(item.getStartTimeLong()))+"\n");

        sb.append("Start   :  "+FORMAT_DATE__TIME.format(new Date(item.getStartTimeLong()))+"\n");
        
        sb.append("Finish :  "+FORMAT_DATE__TIME.format(new Date(item.getEndTimeLong()))+"\n");
        
        if (item.getNotes() != null && item.getNotes().length() > 0) {
            sb.append("\n");
            sb.append("---- Notes----"+"\n");
            sb.append(item.getNotes());
            sb.append("\n");
        }
        sb.append("\n");
        
        sb.append("Total Time :  "+Utils.correctTimeForPrecision(item.getElapsedTime(), displayPrecision)+"\n");

        // The current lap line appears only when the file had an incomplete lap.
        if (item.hasRemainderTime()) {
            sb.append("Current lap:  "+Utils.correctTimeForPrecision(item.getRemainderTime(), displayPrecision)+"\n");
        }
        sb.append("\n");
        
        sb.append("---- Lap Times----"+"\n");
        // Lists complete laps only, each as its name followed by its lap time.
        for (HistoryLap lap: item.getLaps()) {
            sb.append(lap.getName()+":    "+Utils.correctTimeForPrecision(lap.getTime(), displayPrecision)+"\n");
        }
        
      sb.append("\n");
      // A fixed footer with promotional text and a store link follows the lap list.
      sb.append("---- Split Times, Statistics, Deltas ----"+"\n");
      sb.append("Available in Pro version only"+"\n");
      
      sb.append("\n");
      sb.append("\n");

      sb.append("Talking Stopwatch Free."+"\n");
      sb.append("Available on the Android Market."+"\n");
      sb.append("\n");
      sb.append("https://market.android.com/details?id=uk.co.example.timer.split");
      sb.append("\n");
       

      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);          
      emailIntent.setType("text/plain");
      // The subject uses the title TextView's current text rather than the raw title, so HTML in
      // the title arrives as plain text.
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Session Times: "+sessionTitle.getText().toString());
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());   
      // A chooser with an empty title lets the user pick the sending app each time.
      startActivity(Intent.createChooser(emailIntent, ""));
      
      FlurryAgent.logEvent("doEmail");

    }
 
    /**
     * Turns horizontal flings into page changes. Example: down at x=300, up at x=150, vertical
     * drift 40 px and velocityX -800 gives 300-150=150 > 100 with speed > 100, so doSwipeLeft
     * runs. A drift of 260 px would be rejected first.
     */
    class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // ignore flings with too much vertical movement
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }

            // right to left swipe
            if(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
                doSwipeLeft();
            }  else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
                doSwipeRight();
            }
            // Always reports the fling as not consumed, even after flipping pages.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
          // Returning true marks the down event as handled, so the swipe listener reports it as
          // consumed.
          return true;
        }
      }

    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // The key checks use the same names and defaults as onCreate.
        if (key.equals("display_precision")) {
            displayPrecision = prefs.getString("display_precision", "3");             
            updateForDisplayPrecision();      
            
        } else if (key.equals("full_screen")) {
            fullScreen = prefs.getBoolean("full_screen", true);
            if (fullScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // setFlags only changes bits in the mask, and the mask here is FLAG_FULLSCREEN, so
                // this clears full-screen.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    
    /**
     * Derived in updateForDisplayPrecision from the elapsed time; true when that text does not
     * start with "00:".
     */
    boolean isShowingHours;

    /**
     * Pushes the precision into three adapters and the two time displays, then sizes the session
     * time so longer strings still fit.
     */
    private void updateForDisplayPrecision() {
        lapTimeAdapter.setDisplayPrecision(displayPrecision);
        lapCumulativeAdapter.setDisplayPrecision(displayPrecision);
        lapStatsAdapter.setDisplayPrecision(displayPrecision);
        lapTimeAdapter.notifyDataSetChanged();
        lapCumulativeAdapter.notifyDataSetChanged();
        lapStatsAdapter.notifyDataSetChanged();

        sessionTimeDisplay.setText(Utils.correctTimeForPrecision(item.getElapsedTime(), displayPrecision));
        lapTimeDisplay.setText(Utils.correctTimeForPrecision(item.getRemainderTime(), displayPrecision));
        
        // Example: "00:12:34.567" gives false, while "01:02:03.456" gives true, because the hours
        // field is not zero.
        if(item.getElapsedTime().startsWith("00:")) {
            isShowingHours = false;
        } else {
            isShowingHours = true;
        }
        
        if("0".equals(displayPrecision)) {
            sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 62);
            
        } else if("1".equals(displayPrecision)) {
            sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 49);
            
        } else if("2".equals(displayPrecision)) {
            sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);                     
 
        } else {
            sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);            
        } 
        
        //if hours are displayed then we need to reduce the font size
        //by sliding scale
        if ("0".equals(displayPrecision)) {
            // Final size by precision and hours: "0" gives 60 either way; "1" gives 48 with hours,
            // else 60; "2" gives 43 or 59; anything else gives 40 or 54. For "01:02:03.45" at
            // precision "2", the size is 43.
            sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            
        } else if ("1".equals(displayPrecision)) {
            if (isShowingHours) {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);                
            } else {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            }
            
        } else if ("2".equals(displayPrecision)) {
            if (isShowingHours) {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);                     
            } else {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 59);                
            }

        } else {
            if (isShowingHours) {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);                
            } else {
                sessionTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);                
            }
        } 
    }
    
    @Override
    public void onResume() {
    
        super.onResume();

        // Run again on resume so the displays reflect the current preference, including after
        // returning from settings.
        updateForDisplayPrecision();      

        FlurryAgent.logEvent("History Item");
        
        if (ad != null) {
            ad.resume();
        }       

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the analytics session; onStop ends it, so the two calls stay paired over the
        // visible lifetime.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
 
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
