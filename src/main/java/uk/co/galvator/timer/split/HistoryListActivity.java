/*
 * Shows saved timing sessions read from XML files under external storage. loadFiles lists the
 * folder newest first by modification time, parses up to the limit with a SAX handler into
 * HistoryFile objects, deletes the rest, then re-sorts by each file's own start time. Only the
 * first three go into filteredFiles, which backs the list adapter; tapping a row opens
 * HistoryItemActivity with that file's name. onResume rebuilds the list on every return and closes
 * the screen when nothing is left, while a preference listener re-applies the display precision.
 * The options menu offers settings and a confirmed clear-history step, and the banner ad and
 * analytics session follow the activity lifecycle.
 */
package uk.co.galvator.timer.split;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

import org.xml.sax.Attributes;

import uk.co.galvator.timer.split.adapters.HistoryListAdapter;
import uk.co.galvator.timer.split.model.HistoryFile;

public class HistoryListActivity extends Activity implements Globals, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Every parsed session, newest start time first once loadFiles has run; onResume clears and
     * refills it.
     */
    private ArrayList<HistoryFile> historyFiles;
    /**
     * The first three of historyFiles at most; this is the list the adapter displays.
     */
    private ArrayList<HistoryFile> filteredFiles;
    private HistoryListAdapter historyListAdapter;
    private int year;
    private int month;
    private int day;
    /**
     * loadFiles keeps at most 99 files, because the check is ++count < 100. Every older file, by
     * last-modified time, is deleted. With 120 files, 99 are parsed and the 21 oldest removed.
     */
    private static final int HISTORY_MAX = 100;
    private static final int DATE_DIALOG_ID = 0;
    private ListView historyList;
    private Button dateButton;
    private LinearLayout abBanner;
    private AdView ad;
    private InterstitialAd interstitial;
    private SharedPreferences prefs;
    private AlertDialog alertDialog;
    private AlertDialog promoDialog;
    /**
     * One of the PREF_DISPLAY_PRECISION_* codes; it stays at the millis code until onCreate reads
     * the stored preference.
     */
    private String displayPrecision = PREF_DISPLAY_PRECISION_MILLIS;

    public void onCreate(Bundle savedInstanceState) {
        // Any exception ends setup at that point, and its message is shown in a toast instead of
        // crashing.
        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, which comes later in this
            // method.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            displayPrecision = prefs.getString(Globals.PREF_DISPLAY_PRECISION, Globals.PREF_DISPLAY_PRECISION_MILLIS);

            historyFiles = new ArrayList<HistoryFile>();
            // Files are loaded before the layout is set, so the empty-history toast can appear
            // while this screen is still blank.
            loadFiles();
            setContentView(R.layout.history_list);

            dateButton = (Button) findViewById(R.id.history_date_button);
            dateButton.setText("History");
            filteredFiles = new ArrayList<HistoryFile>();
            // only the three most recent sessions are listed
            for (int i = 0, ii = 0; i < historyFiles.size() && ii < 3; i++, ii++) {
                filteredFiles.add(historyFiles.get(i));
            }
            historyListAdapter = new HistoryListAdapter(
                    this, android.R.layout.simple_list_item_1, filteredFiles);
            historyList = (ListView) findViewById(R.id.history_list_view);
            historyList.setAdapter(historyListAdapter);

            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the file name is passed, under the key "fileName"; the receiving
                    // activity has to read it from that same key.
                    HistoryFile file = historyListAdapter.getSelectedFile(position);
                    Intent i = new Intent(parent.getContext(), uk.co.galvator.timer.split.HistoryItemActivity.class);
                    i.putExtra("fileName", file.getFileName());
                    startActivity(i);
                }
            });

            TextView promoText = new TextView(this);
            promoText.setPadding(10,10,10,10);
            promoText.setText("History is limited to the most recent 3 sessions.\n\n Upgrade to Talking Stopwatch Pro for full history, full email export and no ads");

            promoDialog = new AlertDialog.Builder(this).create();
            promoDialog.setTitle("Limited History");
            promoDialog.setView(promoText);
            promoDialog.setIcon(R.drawable.icon);
            promoDialog.setCancelable(true);
            promoDialog.setCanceledOnTouchOutside(true);
            promoDialog.setButton("Get Talking Stopwatch Pro", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=uk.co.galvator.timer.lapstar"));
                    startActivity(intent);
                }
            });

            // Built once here and shown by doClearHistoryDialog. "Yes" deletes the files, and "No"
            // just lets the dialog dismiss.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Clear History");
            alertDialog.setMessage("This action will delete all files in your history.\n\n Do you wish to continue?");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doClearHistory();
                }
            });
            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            LinearLayout layout = (LinearLayout) findViewById(R.id.history_main_1);

            ad = (AdView) findViewById(R.id.adView);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ad.setVisibility(AdView.VISIBLE);
                    FlurryAgent.logEvent("v3-admob-loaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ad.setVisibility(AdView.GONE);
                    FlurryAgent.logEvent("v3-admob-failed: " + errorCode);
                    AdRequest adRequest2 = new AdRequest.Builder()
                            .setGender(AdRequest.GENDER_MALE)
                            .setBirthday(new GregorianCalendar(1975, 04, 6).getTime())
                            .build();
                    ad.loadAd(adRequest2);
                }
            });


            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_MALE)
                    .setBirthday(new GregorianCalendar(1975, 04, 6).getTime())
                    .build();
            ad.loadAd(adRequest);
            FlurryAgent.logEvent("v3-admob-request");
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onDestroy() {
        // Null checks are needed because onCreate's try block can stop before the ad or the
        // preferences are assigned.
        if (ad != null) {
            ad.destroy();
        }
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    public void onPause() {
        if (ad != null) {
            ad.pause();
        }
        super.onPause();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, Globals.MENU_ITEM_DELETE_HISTORY, 1, "Clear History").setIcon(
                android.R.drawable.ic_menu_delete);
        menu.add(0, Globals.MENU_ITEM_SETTINGS, 2, "Settings").setIcon(
                android.R.drawable.ic_menu_preferences);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false for every item, including the two handled here.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_ITEM_SETTINGS:

                Intent i = new Intent(this, SettingsActivity.class);
                // On return, onResume reloads the list; precision changes arrive through
                // onSharedPreferenceChanged.
                startActivityForResult(i, 1);
                break;
            case MENU_ITEM_DELETE_HISTORY:
                doClearHistoryDialog();
                break;
        }
        return false;
    }

    public void onResume() {
        super.onResume();

        // loadFiles appends to historyFiles, so without this clear every resume would add the
        // sessions again.
        historyFiles.clear();
        try {
            loadFiles();

            // A new list instance is made, so a new adapter is built below instead of notifying
            // the old one.
            filteredFiles = new ArrayList<HistoryFile>();
            for (int i = 0, ii = 0; i < historyFiles.size() && ii < 3; i++, ii++) {
                filteredFiles.add(historyFiles.get(i));
            }
        } catch (Exception e) {
            // If loading fails, filteredFiles keeps its earlier contents, so the previous rows may
            // still be shown.
            Toast.makeText(this, "Unable to access storage", Toast.LENGTH_SHORT).show();
        }

        // With no sessions to show (an empty or missing history) the screen closes.
        if (filteredFiles == null || filteredFiles.size() < 1) {
            finish();
            return;
        }
        historyListAdapter = new HistoryListAdapter(
                this, android.R.layout.simple_list_item_1, filteredFiles);
        historyList.setAdapter(historyListAdapter);
        historyListAdapter.notifyDataSetChanged();
        // The freshly built adapter does not yet have the current precision, so it is applied
        // here.
        updateForDisplayPrecision();

        FlurryAgent.logEvent("History");
        if (ad != null) {
            ad.resume();
        }
    }

    /**
     * A missing directory (listFiles gives null) counts as an empty history.
     */
    private void loadFiles() throws Exception {
        // The path is built from the same two folder constants used by doClearHistory.
        File rootPath = new File(Environment.getExternalStorageDirectory(), DIR_ROOT);
        File xmlPath = new File(rootPath, DIR_XML);
        File[] rawFiles = xmlPath.listFiles();
        int count = 0;
        if (rawFiles != null && rawFiles.length > 0) {
            // Newest file first, so the files deleted past the limit are the oldest.
            Arrays.sort(rawFiles, Collections.reverseOrder(Comparator.comparingLong(File::lastModified)));
            for (File rawFile : rawFiles) {

                // The pre-increment means the first file counts as 1, so positions 1 to 99 are
                // parsed and position 100 onward is deleted.
                if (++count < HISTORY_MAX) {
                    try {
                        historyFiles.add(parse(rawFile));
                    } catch (IOException | RuntimeException ioex) {
                        System.out.println(ioex.getMessage());
                    }
                } else {
                    rawFile.delete();
                }
            }
            // This re-sorts by the start time recorded inside each file, descending, so the
            // displayed order can differ from the modification-time order used for the limit.
            Collections.sort(historyFiles, Collections
                    .reverseOrder(new HistoryFileComparator()));
        } else {
            // The caller still goes on; onResume then finishes the activity because it has nothing
            // to show.
            Toast.makeText(this, "Your history is empty.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers one listener per child of the root <session> element, and each listener fills a
     * field of the HistoryFile as the SAX parse reaches that element. For example,
     * <session><title>Run</title><numLaps>4</numLaps></session> gives title "Run" and lap count
     * "4". Fields with no matching element are simply left unset.
     */
    public HistoryFile parse(File rawFile) throws IOException {
        FileInputStream inputStream = new FileInputStream(rawFile);

        final HistoryFile file = new HistoryFile();
        file.setFileName(rawFile.getName());

        RootElement root = new RootElement("session");
        // item is the root element itself, so every getChild below refers to a direct child of
        // <session>.
        final Element item = root;

        item.getChild("title").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        file.setTitle(body);
                    }
                });

        // The start_time element's "long" attribute becomes the sort key; if the attribute is
        // missing or not a number, new Long throws, and that error leaves parse as a
        // RuntimeException.
        item.getChild("start_time").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attribs) {
                String startTimeLong = attribs.getValue("long");
                file.setDateLong(new Long(startTimeLong));

            }
        });

        // The same start_time element's text body becomes the displayed date string.
        item.getChild("start_time").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        file.setDate(body);
                    }
                });

        item.getChild("elapsed_time").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        file.setElapsedTime(body);
                    }
                });

        item.getChild("numLaps").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        file.setLapsNum(body);
                    }
                });

        item.getChild("fastest_time").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {

                        // A blank or whitespace-only value is replaced by a run of spaces instead
                        // of an empty string.
                        if (body.trim().equals("")) {
                            file.setFastest("            ");
                        } else {
                            file.setFastest(body);
                        }
                    }
                });

        item.getChild("average_time").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {

                        if (body.trim().equals("")) {
                            file.setAverage("            ");
                        } else {
                            file.setAverage(body);
                        }
                    }
                });

        // Any failure during parsing is wrapped in a RuntimeException, which loadFiles catches.
        // The finally block closes the stream whether parsing succeeds or fails.
        try {
            Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
            return file;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Orders sessions by ascending start time; loadFiles wraps it in reverseOrder so the newest
     * comes first.
     */
    class HistoryFileComparator implements Comparator<HistoryFile> {
        public int compare(HistoryFile file1, HistoryFile file2) {
            Long date1 = file1.getDateLong();
            Long date2 = file2.getDateLong();
            int result = date1.compareTo(date2);
            return result;
        }
    }

    private void doClearHistoryDialog() {
        alertDialog.show();
    }

    /**
     * Deletes every entry in the XML folder, not just the listed ones, then closes the screen. If
     * the folder is missing or empty, nothing happens: no toast is shown and the screen stays
     * open.
     */
    private void doClearHistory() {
        File rootPath = new File(Environment.getExternalStorageDirectory(), DIR_ROOT);
        File xmlPath = new File(rootPath, DIR_XML);
        File[] rawFiles = xmlPath.listFiles();
        if (rawFiles != null && rawFiles.length > 0) {
            for (File rawFile : rawFiles) {
                rawFile.delete();
            }
            historyFiles.clear();
            historyListAdapter.notifyDataSetChanged();
            Toast.makeText(this, "Your history is now empty.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only a change to display precision matters here; any other key is ignored.
        if (key.equals(Globals.PREF_DISPLAY_PRECISION)) {
            displayPrecision = prefs.getString(
                    Globals.PREF_DISPLAY_PRECISION, Globals.PREF_DISPLAY_PRECISION_MILLIS);
            updateForDisplayPrecision();
        }
    }

    private void updateForDisplayPrecision() {
        // This needs historyListAdapter to be set already, which onCreate and onResume do before
        // it can be called.
        historyListAdapter.setDisplayPrecision(displayPrecision);
        historyListAdapter.notifyDataSetChanged();
    }

    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so the analytics session covers the time the screen
        // is visible.
        FlurryAgent.onStartSession( this, FLURRY_ID );
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession( this );
    }
}
