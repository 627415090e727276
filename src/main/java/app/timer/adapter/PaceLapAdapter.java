/*
 * Lists laps as a speed or pace figure computed from each lap's final time and referenceDistance.
 * getView converts referenceDistance to meters by distanceUnit and divides it by the lap time to
 * get meters per second. It then converts that value by unit into another speed, into decimal
 * minutes of pace, or into pace in milliseconds. Millisecond paces (units 7 and 8) are split into
 * minutes and seconds by tokenizing the fixed pattern m:ss, and every other unit is formatted with
 * the shared df at the precision field's number of decimals. Both outputs set the part after the
 * separator in small text and go through Html.fromHtml; rows are hidden at position 0 and whenever
 * paceEnabled is false.
 */
package app.timer.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.model.Lap;
import duration.PatternToken;

/**
 * ArrayAdapter that reuses the list row views
 * to improve the view scrolling
 */
public final class PaceLapAdapter extends ArrayAdapter {

    /**
     * Static, so every adapter shares one instance; getView sets its fraction digits and rounding
     * before each format call.
     */
    public static final DecimalFormat df = new DecimalFormat("#.###");
    public final LinkedList laps;
    /**
     * Lap distance in the units chosen by distanceUnit; it starts at 400.
     */
    public float referenceDistance;
    /**
     * 1 is kilometers, 2 miles, 3 feet and 4 nautical miles; any other value leaves the distance
     * in meters.
     */
    public int distanceUnit;
    public String precision;
    /**
     * Output unit chosen in getView; 0 or any unlisted value keeps meters per second.
     */
    public int unit;
    public int textSizeOffset;
    public boolean paceEnabled;

    public PaceLapAdapter(Context context, LinkedList laps) {
        super(context, android.R.layout.simple_list_item_1, laps);
        this.referenceDistance = 400f;
        this.paceEnabled = false;
        this.laps = laps;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PaceRowHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lap_time_row, viewGroup, false);
            // create the holder and add to the tag
            holder = new PaceRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.lap_row_name);
            holder.timeView = (TextView) view.findViewById(R.id.lap_row_time);
            view.setTag(holder);
        }
        // get the data item
        Lap lap = (Lap) laps.get(position);
        if (lap != null) {
            // get the row views
            holder = (PaceRowHolder) view.getTag();
            holder.nameView.setText((laps.size() - position) + "");
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOffset +
                    getContext().getResources().getInteger(R.integer.small_text_base_size));
            if ((position != 0) && paceEnabled) {
                long finalTime = lap.getFinalTime();
                float speed = 0f;
                // A time or distance of zero or less skips the math and leaves speed at 0.
                if (finalTime > 0 && referenceDistance > 0f) {
                    try {
                        float distance = referenceDistance;
                        if (distanceUnit == 1) {
                            distance = distance * 1000f;
                        } else if (distanceUnit == 2) {
                            distance = distance * 1609.344f;
                        } else if (distanceUnit == 3) {
                            distance = distance * 0.3048f;
                        } else if (distanceUnit == 4) {
                            distance = distance * 1852f;
                        }
                        // finalTime is taken as milliseconds: 400 m over 80,000 gives 400 / 80000
                        // × 1000 = 5 m/s.
                        speed = distance / finalTime * 1000f;
                        // 3.6, 2.23694, 3.28084 and 1.94384 turn meters per second into km/h, mph,
                        // feet per second and knots; for example, 5 m/s × 3.6 = 18.
                        if (unit == 1) {
                            speed = speed * 3.6f;
                        } else if (unit == 2) {
                            speed = speed * 2.23694f;
                        } else if (unit == 3) {
                            speed = speed * 3.28084f;
                        } else if (unit == 4) {
                            speed = speed * 1.94384f;
                        } else if (unit == 5) {
                            // Units 5 and 6 give decimal minutes per 1000 m and per 1609.344 m,
                            // since 26.8224 is 1609.344 / 60; for example, 1000 / 60 / 5 = 3.333.
                            speed = 1000f / 60f / speed;
                        } else if (unit == 6) {
                            speed = 26.8224f / speed;
                        } else if (unit == 7) {
                            // Units 7 and 8 give the same paces in milliseconds, stored back in
                            // the float speed: paceToMillis(1000 / 60, 5) gives 200,000.
                            speed = paceToMillis(1000f / 60f, speed);
                        } else if (unit == 8) {
                            speed = paceToMillis(26.8224f, speed);
                        }
                    } catch (Exception ignore) {
                        speed = 0f;
                    }
                }
                String paceText;
                if (unit == 8 || unit == 7) {
                    // format the pace in milliseconds as minutes and seconds
                    long millis = Float.valueOf(speed).longValue();
                    if (millis < 0L || millis > Long.MAX_VALUE) {
                        throw new IllegalArgumentException("durationMillis must not be negative");
                    }
                    // Splits m:ss into tokens: a field token for each run of the same letter, with
                    // count holding the run length, and StringBuilder tokens for other characters
                    // or quoted text. For m:ss this gives m with count 1, a ':' literal, and s
                    // with count 2.
                    ArrayList<PatternToken> tokenList = new ArrayList<>(4);
                    PatternToken previous = null;
                    int index = 0;
                    boolean inLiteral = false;
                    StringBuilder literal = null;
                    while (true) {
                        // Starts as y, so a 'y' in the pattern stays a year field.
                        String key = "y";
                        if (index >= 4) {
                            break;
                        }
                        char c = "m:ss".charAt(index);
                        // Inside quotes, every character except a quote goes into the current
                        // literal.
                        if (inLiteral && c != '\'') {
                            literal.append(c);
                        } else {
                            if (c != '\'') {
                                if (c == 'H') {
                                    key = "H";
                                } else if (c == 'M') {
                                    key = "M";
                                } else if (c == 'S') {
                                    key = "S";
                                } else if (c == 'd') {
                                    key = "d";
                                } else if (c == 'm') {
                                    key = "m";
                                } else if (c == 's') {
                                    key = "s";
                                } else if (c != 'y') {
                                    // Consecutive literal characters share one builder until a
                                    // field letter resets literal to null.
                                    if (literal == null) {
                                        literal = new StringBuilder();
                                        tokenList.add(new PatternToken(literal));
                                    }
                                    literal.append(c);
                                    key = null;
                                }
                            } else {
                                // A quote closes an open literal or opens a new one.
                                if (inLiteral) {
                                    inLiteral = false;
                                    literal = null;
                                } else {
                                    literal = new StringBuilder();
                                    tokenList.add(new PatternToken(literal));
                                    inLiteral = true;
                                }
                                key = null;
                            }
                            if (key != null) {
                                // A repeated letter lengthens the previous field token instead of
                                // adding a new one, so 'ss' becomes one token with count 2.
                                if (previous != null && previous.value.equals(key)) {
                                    previous.count++;
                                } else {
                                    previous = new PatternToken(key);
                                    tokenList.add(previous);
                                }
                                literal = null;
                            }
                        }
                        index++;
                    }
                    // Only an odd number of quotes leaves inLiteral set; m:ss has none.
                    if (inLiteral) {
                        throw new IllegalArgumentException("Unmatched quote in format: ".concat("m:ss"));
                    }
                    PatternToken[] tokens = tokenList.toArray(new PatternToken[tokenList.size()]);
                    // Each field in the pattern takes its share off millis in turn, from days
                    // down, and an absent field leaves its amount to the smaller fields. With no
                    // H, minutes can exceed 59: 4,500,000 ms gives 75 minutes and 0 seconds.
                    long days = 0L;
                    if (PatternToken.contains(tokens, "d")) {
                        days = millis / 86400000L;
                        millis -= 86400000L * days;
                    }
                    long hours = 0L;
                    if (PatternToken.contains(tokens, "H")) {
                        hours = millis / 3600000L;
                        millis -= 3600000L * hours;
                    }
                    long minutes = 0L;
                    if (PatternToken.contains(tokens, "m")) {
                        minutes = millis / 60000L;
                        millis -= 60000L * minutes;
                    }
                    long seconds = 0L;
                    // Continuing with 200,000 ms: minutes took 3 and left 20,000, so seconds is
                    // 20, and the leftover 0 ms is not shown because m:ss has no S.
                    if (PatternToken.contains(tokens, "s")) {
                        seconds = millis / 1000L;
                        millis -= 1000L * seconds;
                    }
                    StringBuilder builder = new StringBuilder();
                    boolean lastOutputSeconds = false;
                    // Literals are written as they are; y and M always write zero; the other
                    // fields write their amounts through ZeroPadding.pad with the token's count.
                    for (PatternToken token : tokens) {
                        Object value = token.value;
                        int count = token.count;
                        if (value instanceof StringBuilder) {
                            builder.append(value.toString());
                        } else if (value.equals("y") || value.equals("M")) {
                            builder.append(ZeroPadding.pad(count, 0L));
                            lastOutputSeconds = false;
                        } else if (value.equals("d")) {
                            builder.append(ZeroPadding.pad(count, days));
                            lastOutputSeconds = false;
                        } else if (value.equals("H")) {
                            builder.append(ZeroPadding.pad(count, hours));
                            lastOutputSeconds = false;
                        } else if (value.equals("m")) {
                            builder.append(ZeroPadding.pad(count, minutes));
                            lastOutputSeconds = false;
                        } else if (value.equals("s")) {
                            builder.append(ZeroPadding.pad(count, seconds));
                            lastOutputSeconds = true;
                        } else if (value.equals("S")) {
                            // S right after s gets at least three digits.
                            if (lastOutputSeconds) {
                                count = Math.max(3, count);
                            }
                            builder.append(ZeroPadding.pad(count, millis));
                            lastOutputSeconds = false;
                        }
                    }
                    paceText = builder.toString();
                    // The seconds after the colon go into a small tag so they render smaller than
                    // the minutes.
                    if (paceText.contains(":")) {
                        paceText = paceText.replace(":", ":<small>");
                        paceText = paceText.concat("</small>");
                    }
                } else {
                    // precision must parse as an int; anything else, including null, falls back to
                    // one decimal.
                    try {
                        df.setMinimumFractionDigits(Integer.parseInt(precision));
                        df.setMaximumFractionDigits(Integer.parseInt(precision));
                    } catch (Exception ignore) {
                        df.setMinimumFractionDigits(1);
                        df.setMaximumFractionDigits(1);
                    }
                    // HALF_DOWN rounds exact halves toward zero, so 2.25 at one digit gives 2.2.
                    df.setRoundingMode(RoundingMode.HALF_DOWN);
                    paceText = df.format(speed);
                    // The locale may write the separator as a dot or a comma; both become a dot
                    // with the fraction in a small tag, so 18.00 keeps 00 in small text.
                    if (paceText.contains(".")) {
                        paceText = paceText.replace(".", ".<small>");
                        paceText = new StringBuilder().append(paceText).append("</small>").toString();
                    } else if (paceText.contains(",")) {
                        paceText = paceText.replace(",", ".<small>");
                        paceText = new StringBuilder().append(paceText).append("</small>").toString();
                    }
                }
                // Set on every shown row because a recycled row may have been hidden.
                holder.nameView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.nameView.setText((laps.size() - position) + "");
                holder.timeView.setText(Html.fromHtml(paceText));
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Turns decimal minutes (paceUnit / distance) into milliseconds: 7 / 2 = 3.5 gives 3 × 60,000
     * + 30,000 = 210,000 ms, shown as 3:30. The fraction rounds to the nearest millisecond, so
     * float error can't take an exact pace below its whole second: 5.0 minutes gives 300,000 ms.
     */
    public static long paceToMillis(float paceUnit, float distance) {
        float mins = paceUnit / distance;
        // % 1 keeps the float's fractional part, so 3.333 splits into 3 and 0.333.
        float minFactional = mins % 1;
        float minIntegral = mins - minFactional;
        return new Float(minIntegral).longValue()*60000l + Math.round(minFactional * 60000f);
    }
}
