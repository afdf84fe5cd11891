/*
 * Turns each WeatherEntry into one list row. getView reuses a recycled row or inflates the layout
 * given at construction, then fills three text views by id, so that layout must contain
 * weather_date, weather_temperature and weather_description.
 */
package app.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.js.guide.venice2.R;

import java.util.List;

/**
 * The rows of the Weather list: day and date, minimum and maximum temperature, then the
 * description with wind, clouds and rain.
 */
public class WeatherAdapter extends ArrayAdapter<WeatherEntry> {

    private final int layout;

    public WeatherAdapter(Context context, int layout, List<WeatherEntry> entries) {
        super(context, layout, entries);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every text below is overwritten, so nothing from its
        // previous entry remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // For example, tempMin 12 and tempMax 19 show as "12 / 19 °C".
        WeatherEntry entry = getItem(position);
        ((TextView) row.findViewById(R.id.weather_date)).setText(entry.getDateText());
        ((TextView) row.findViewById(R.id.weather_temperature)).setText(
                entry.getTempMin() + " / " + entry.getTempMax() + " °C");
        ((TextView) row.findViewById(R.id.weather_description)).setText(entry.getDescription()
                + " - wind " + entry.getWindSpeed() + " m/s - clouds " + entry.getCloudAll() + " %"
                + " - rain " + entry.getRainRange() + " mm");
        return row;
    }
}
