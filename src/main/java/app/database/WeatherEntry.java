package app.database;

/**
 * One forecast of the Weather list: temperatures in °C, wind, clouds and rain, and the day and
 * date text to show.
 */
public class WeatherEntry {

    private final int tempMax;
    private final int tempMin;
    private final int windSpeed;
    private final String description;
    private final String dateText;
    private final int cloudAll;
    private final int rainRange;

    /**
     * Parameters follow the forecast as Weather parses it; the type, image, wind and temperature
     * kinds, day index, weather id and wind direction are not shown and not kept.
     */
    public WeatherEntry(int tempMax, int tempMin, int windSpeed, String description, String type,
            String imageDescription, String windType, String temperatureType, String dateText, int dayName,
            int weatherId, int cloudAll, int windDeg, int rainRange) {
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.windSpeed = windSpeed;
        this.description = description;
        this.dateText = dateText;
        this.cloudAll = cloudAll;
        this.rainRange = rainRange;
    }

    public int getTempMax() {
        return tempMax;
    }

    public int getTempMin() {
        return tempMin;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public String getDescription() {
        return description;
    }

    public String getDateText() {
        return dateText;
    }

    public int getCloudAll() {
        return cloudAll;
    }

    public int getRainRange() {
        return rainRange;
    }
}
