/*
 * Tests of the weather page reached through Extras, answered by a local ForecastServer. The JVM
 * reaches the server as its HTTPS proxy and trusts it through the keys that createKeys writes. The
 * server starts once for the class, and its data folder is shared. Each test writes or deletes the
 * answer file before opening the page, then polls the main looper until the page has handled the
 * answer.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import openweathermap.ForecastServer;

/**
 * The weather page from Extras, answered by the forecast stand-in in stubs/, which the JVM reaches
 * as its HTTPS proxy and trusts through the trust store that the stand-in makes. The JVM's own TLS
 * serves both ends, as it does when the app's JVM and the stand-in run apart.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeatherTest {

    private static final File DATA = new File("target/weather/data");
    /**
     * The answer file the server reads. forecastListsTheDaytimeEntries writes it, and
     * aFailedRequestShowsConnectionProblem deletes it.
     */
    private static final File VENICE = new File(DATA, "6542284.json");
    private static ForecastServer server;

    @BeforeClass
    public static void startForecastServer() throws Exception {
        File keys = new File("target/weather/keys");
        ForecastServer.createKeys(keys);
        DATA.mkdirs();
        // Port 0 lets the server take any free port; getPort reads back the port it took for the
        // proxy setting below.
        server = new ForecastServer(0, DATA, keys).start();
        // Through these properties, HTTPS requests from the app go to the local server, whatever
        // host they name.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(keys, "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", ForecastServer.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // A JVM that has run other tests may hold a TLS default made before these settings:
        // make it anew from them, as a fresh JVM does.
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        // A null key store makes the factory read the javax.net.ssl.trustStore properties set
        // above.
        trust.init((KeyStore) null);
        // SunJSSE is named so that the JVM's own TLS, not Conscrypt (switched off for this class),
        // builds the context.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, trust.getTrustManagers(), null);
        // Connections opened after this use the new factory; connections opened before keep the
        // factory they had.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @AfterClass
    public static void stopForecastServer() throws Exception {
        server.stop();
    }

    /** An entry at hour o'clock of tomorrow, local time, as the service gives it. */
    private static JSONObject entry(int hour, double minKelvin, double rain) throws Exception {
        // Only the hour and minute are set, so seconds and milliseconds stay those of the current
        // time. dt is in epoch seconds.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        JSONObject entry = new JSONObject()
                .put("dt", at.getTimeInMillis() / 1000)
                .put("main", new JSONObject().put("temp_min", minKelvin).put("temp_max", minKelvin + 4).put("pressure", 1015))
                .put("weather", new JSONArray().put(new JSONObject().put("id", 500).put("main", "Rain").put("description", "light rain")))
                .put("wind", new JSONObject().put("speed", 8).put("deg", 90))
                .put("clouds", new JSONObject().put("all", 75));
        // A negative rain value leaves out the "rain" object, giving an entry with no rainfall.
        return rain < 0 ? entry : entry.put("rain", new JSONObject().put("3h", rain));
    }

    private static Weather openWeather() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 1);
        click((SecondMenuFragment) shown(hub), 0);
        // The test takes Weather's intent right after Extra1s is set up, so Extra1s must start it
        // during setup.
        Extra1s extra = Robolectric.buildActivity(Extra1s.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        Intent started = shadowOf(extra).getNextStartedActivity();
        return Robolectric.buildActivity(Weather.class, started).setup().get();
    }

    /**
     * Waits up to 200 × 50 ms, which is 10 s. Each pass idles the main looper so that work posted
     * back from the request runs. On timeout it returns quietly, and the assertion that follows
     * decides the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; tries < 200 && !done.getAsBoolean(); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void forecastListsTheDaytimeEntries() throws Exception {
        // Of the five entries, the page keeps three. The first row is the 7 o'clock entry and the
        // second is the 13 o'clock one.
        JSONArray list = new JSONArray().put(entry(4, 280.15, -1)).put(entry(7, 278.15, 0.4))
                .put(entry(13, 300.15, 2.5)).put(entry(22, 285.15, -1)).put(entry(23, 283.15, -1));
        Files.write(VENICE.toPath(), new JSONObject().put("list", list).toString().getBytes(StandardCharsets.UTF_8));
        Weather weather = openWeather();
        ListView rows = weather.findViewById(R.id.lvWeatherEntries);
        await(() -> rows.getAdapter().getCount() > 0);
        assertEquals(3, rows.getAdapter().getCount());
        TextView temperatures = rows.getAdapter().getView(0, null, rows).findViewById(R.id.weather_temperature);
        // 278.15 K − 273.15 = 5 °C, and the maximum of 278.15 + 4 = 282.15 K gives 9 °C.
        assertEquals("5 / 9 °C", temperatures.getText().toString());
        TextView details = rows.getAdapter().getView(1, null, rows).findViewById(R.id.weather_description);
        // Wind 8 and clouds 75 come from entry(). The 13 o'clock entry's 2.5 mm of rain shows as
        // 2.
        assertEquals("light rain - wind 8 m/s - clouds 75 % - rain 2 mm", details.getText().toString());
    }

    @Test
    public void aFailedRequestShowsConnectionProblem() throws Exception {
        // With no answer file, the request fails, and the page shows the toast and lists nothing.
        VENICE.delete();
        Weather weather = openWeather();
        await(() -> "Connection Problem".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) weather.findViewById(R.id.lvWeatherEntries)).getAdapter().getCount());
    }
}
