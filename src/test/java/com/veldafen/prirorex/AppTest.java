/*
 * Runs the app end to end under Robolectric. The class annotations install four shadows for every
 * subclass, and helpers set up the device (phone, wifi, mockLocationAppInstalled, deviceFile)
 * before a screen is opened. Navigation chains on Ui from openLogin into loginAs, asserting the
 * showing activity after each hop. The server is reached both by the app's own requests and by
 * call, post and get, which seed accounts and evidence directly. The shadows feed each other:
 * PhoneMediaRecorder registers a duration that PhoneVideoView reads back, and PhoneWebView keeps
 * one page that getTitle, submit and text all read.
 */
package com.veldafen.prirorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import evidenceserver.EvidenceServer;

import java.util.Random;

/**
 * Base of the tests that go through the app as a user does: from the launcher, against the
 * stand-in evidence server; each test in a fresh app process.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTest.PhoneMediaRecorder.class, AppTest.PhoneCamera.class, AppTest.PhoneWebView.class, AppTest.PhoneVideoView.class})
public abstract class AppTest {

    protected static EvidenceServer server() {
        // Every helper and test asks this same instance for baseUrl and SMS codes.
        return EvidenceServer.shared();
    }

    /** Launcher → agreement accepted → login screen. */
    protected static Ui openLogin() {
        // idle(1500) gives the launch sequence time to reach the next activity before ui.current()
        // is checked.
        Ui ui = new Ui().start(Ui.launcherIntent()).click("同意并继续").idle(1500);
        assertEquals("LoginActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    /** Launcher → login with the given account → past the gesture set-up prompt, on the home screen. */
    protected static Ui loginAs(String user, String password) {
        Ui ui = openLogin().type("user_name", user).type("user_pwd", password).click("btn_login").idle(1500);
        // The gesture prompt appears only after some logins, so it is skipped when present. Either
        // way, HomeActivity is required next.
        if (ui.current().getClass().getSimpleName().equals("GestureActivity")) {
            ui.click("iv_skip");
        }
        assertEquals("HomeActivity", ui.current().getClass().getSimpleName());
        return ui;
    }

    /** A mock-location app (one the app's device check names) is installed on the phone. */
    protected static void mockLocationAppInstalled() {
        ResolveInfo mockApp = new ResolveInfo();
        mockApp.activityInfo = new ActivityInfo();
        mockApp.activityInfo.packageName = "com.txy.anywhere";
        mockApp.activityInfo.name = "com.txy.anywhere.MainActivity";
        // The resolve info is keyed to an intent limited to that package, so a package-manager
        // query for such an intent finds the app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent().setPackage("com.txy.anywhere"), mockApp);
    }

    /**
     * The phone as its user has it: the permissions the app asks for granted, external storage
     * mounted with freeMb free, the battery at batteryPercent, a back camera, a microphone that
     * hears a 440 Hz tone in real time, and a media player that reads MP3 files.
     */
    public static void phone(int batteryPercent, int freeMb) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants exactly the permissions the manifest requests, read back from the app's own
            // package info. A NameNotFoundException cannot be expected there, so it becomes a test
            // failure.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sizes are in blocks, 256 per MB, which with 4096-byte StatFs blocks is one MiB. The
        // total is at least 65536 MB, so it always covers the free figure: freeMb 2048 gives
        // 16,777,216 total blocks and 524,288 free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), Math.max(freeMb, 64 * 1024) * 256, freeMb * 256, freeMb * 256);
        // The level is set both as a BatteryManager property and as a sticky broadcast with scale
        // 100, so code reading either source sees batteryPercent.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, batteryPercent);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        // If the app records with this profile, PhoneMediaRecorder sizes the file from its
        // 2,000,000 and 96,000 bit/s rates.
        ShadowCamcorderProfile.addProfile(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 1920, 1080, 3, 96000, 48000, 2));
        // Every AudioRecord the app opens reads from microphone().
        ShadowAudioRecord.setSourceProvider(AppTest::microphone);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The length comes from parsing the file itself. A file mp3Duration rejects gives null
            // instead of MediaInfo, so only well-formed MP3s get a duration.
            long duration = mp3Duration(new File(path(source)));
            return duration > 0 ? new ShadowMediaPlayer.MediaInfo((int) duration, 0) : null;
        });
    }

    /** The phone joins a Wi-Fi network (it starts on mobile data). */
    public static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes NetworkUtils.isWifi, isConnected and isNetworkAvailable all true, because the info
        // is connected, available and of TYPE_WIFI.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Each read waits as long as the microphone takes to hear it; then, as the audio driver does,
     * the recorder's position listener is told.
     */
    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        return new ShadowAudioRecord.AudioRecordSource() {
            // Counts frames across every read of this record, so the sine's phase continues from
            // one buffer to the next instead of restarting.
            long frames;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // One frame is a 16-bit sample per channel: 2 bytes mono, 4 bytes stereo.
                int frameBytes = 2 * record.getChannelCount();
                // Only whole frames are filled. If size is not a multiple of frameBytes, the last
                // bytes keep what the buffer held, yet size is still reported as read.
                for (int i = 0; i + frameBytes <= size; i += frameBytes, frames++) {
                    // At 44100 Hz, frame 25 has phase 2π·440·25/44100 ≈ 1.567 rad, near the peak,
                    // so the sample is about 7999 of the 32767 maximum.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * frames / record.getSampleRate()));
                    for (int c = 0; c < frameBytes; c += 2) {
                        // Low byte first, with the same sample in every channel.
                        buffer[offset + i + c] = (byte) sample;
                        buffer[offset + i + c + 1] = (byte) (sample >> 8);
                    }
                }
                try {
                    // The sleep lasts as long as the frames play, so recording length follows the
                    // wall clock. For example, 4410 bytes mono at 44100 Hz are 2205 frames, and
                    // 1000·4410/2/44100 gives 50 ms.
                    Thread.sleep(1000L * size / frameBytes / record.getSampleRate());
                    // postEventFromNative is private and static, so it is reached by reflection,
                    // with the record wrapped in a WeakReference as its first argument.
                    Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative",
                            Object.class, int.class, int.class, int.class, Object.class);
                    post.setAccessible(true);
                    post.invoke(null, new WeakReference<>(record), 3, 0, 0, null);
                } catch (ReflectiveOperationException | InterruptedException e) {
                    // A missing method or an interrupted sleep fails the test rather than
                    // returning the data short.
                    throw new AssertionError(e);
                }
                return size;
            }
        };
    }

    // Reads DataSource's private dataSource string. mp3Duration opens it as a local file path, so
    // a URI string yields -1 and no media info.
    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Milliseconds of MPEG audio layer III in the file, frame header by frame header from its
     * start to its end; -1 when any header is not one.
     */
    public static long mp3Duration(File file) {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A missing or unreadable file counts as no audio.
            return -1;
        }
        // Bit rates in kbit/s by header index: row 0 for MPEG-1, row 1 for MPEG-2 and 2.5. Index
        // 15 is refused below, so 15 entries suffice.
        int[][] bitrates = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        // Sample rates by the version field (0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1). Row 1 is empty
        // because version 1 is refused before any lookup.
        int[][] rates = {{11025, 12000, 8000}, {}, {22050, 24000, 16000}, {44100, 48000, 32000}};
        double seconds = 0;
        int at = 0;
        // Each pass needs a whole 4-byte header, and at then jumps by the frame length computed
        // from it.
        while (at + 4 <= data.length) {
            int version = (data[at + 1] >> 3) & 3, bitrate = (data[at + 2] >> 4) & 15, rate = (data[at + 2] >> 2) & 3;
            // A header needs 11 sync bits (0xff, then the top three bits of the next byte), a
            // known version, layer bits 01 for layer III, a bit-rate index other than 0 or 15, and
            // a rate index other than 3.
            if ((data[at] & 0xff) != 0xff || (data[at + 1] & 0xe0) != 0xe0 || version == 1 || ((data[at + 1] >> 1) & 3) != 1
                    || bitrate == 0 || bitrate == 15 || rate == 3) {
                return -1;
            }
            // A layer III frame holds 1152 samples in MPEG-1 and 576 in MPEG-2 and 2.5.
            int samples = version == 3 ? 1152 : 576;
            // Frame bytes are samples/8 × bit rate / rate plus the padding bit, evaluated left to
            // right in int. For MPEG-2 at 32 kbit/s and 22050 Hz, 72·32·1000 = 2,304,000, divided
            // by 22050 is 104, so each frame is 104 or 105 bytes.
            at += samples / 8 * bitrates[version == 3 ? 0 : 1][bitrate] * 1000 / rates[version][rate] + ((data[at + 2] >> 1) & 1);
            // Each frame adds its own playing time, 576/22050 ≈ 26.1 ms in that case, so files
            // with mixed rates still sum correctly.
            seconds += (double) samples / rates[version][rate];
        }
        // Only a walk ending exactly at the last byte counts, so trailing bytes, a cut-short frame
        // or an empty file give -1. For example, 39 frames of 104 bytes make 4056 bytes and 1018
        // ms.
        return at == data.length && at > 0 ? (long) (seconds * 1000) : -1;
    }

    /**
     * The first frame header: MPEG-2 layer III without CRC, 32 kbit/s, 22050 Hz, mono, as the
     * recorder asks LAME for.
     */
    public static void assertMp3(File file, long atLeastMs) throws IOException {
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes fails this read-count check.
            assertEquals(4, in.read(header));
        }
        assertEquals(0xff, header[0] & 0xff);
        assertEquals(0xf3, header[1] & 0xff);
        // The masks ignore bits the encoder may vary: the third byte's padding and private bits,
        // and everything in the fourth except the channel-mode bits.
        assertEquals(0x40, header[2] & 0xfc);
        assertEquals(3, (header[3] >> 6) & 3);
        long duration = mp3Duration(file);
        assertTrue(file + " holds " + duration + " ms", duration >= atLeastMs);
    }

    /**
     * The phone's video recorder: the file it is given holds what it recorded, and the phone's
     * media framework knows how long that is.
     */
    @Implements(MediaRecorder.class)
    public static class PhoneMediaRecorder extends ShadowMediaRecorder {
        /**
         * The wall-clock time of start(), used by stop() to size the output.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
            try {
                // The output file exists as soon as recording starts, and stays empty until stop()
                // writes it.
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** What was recorded: the profile's video and audio bits for each second, from its sensor and microphone. */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            long ms = System.currentTimeMillis() - started;
            try {
                // Random content of ms × the two bit rates' sum / 8000 bytes, so 1000 ms at
                // 2,000,000 and 96,000 bit/s give 262,000 bytes. ms is a long, so the product
                // cannot overflow before the cast.
                Files.write(Paths.get(getOutputPath()), randomBytes((int) (ms * (getVideoEncodingBitRate() + getAudioEncodingBitRate()) / 8000)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Registers the duration under this exact path, where PhoneVideoView.getDuration reads
            // it back.
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(ms));
        }
    }

    /** The phone's back camera: a picture taken is a small JPEG of what it sees, a scene in its own colour each time. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Passing null for jpeg means the only jpeg callback made is the one below, while
            // shutter and raw still go through super.
            super.takePicture(shutter, raw, null);
            Bitmap seen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The top byte is forced to 0xff, so the colour is fully opaque whatever nextInt
            // returns.
            seen.eraseColor(0xff000000 | new Random().nextInt());
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // Compression yields real JPEG bytes because the class runs in GraphicsMode NATIVE.
            seen.compress(Bitmap.CompressFormat.JPEG, 90, picture);
            if (jpeg != null) {
                jpeg.onPictureTaken(picture.toByteArray(), camera);
            }
        }
    }

    /**
     * The phone's web engine: a page is fetched from its address with the headers given, and, as
     * a browser does, the screen's clients then hear that it has loaded and its title.
     */
    @Implements(WebView.class)
    public static class PhoneWebView extends ShadowWebView {
        @RealObject
        private WebView web;
        /**
         * The last loaded page and its title, read by getTitle, submit and text. page starts empty
         * and title null until the first load.
         */
        private String page = "", title;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // super records the URL, so getUrl() answers it and submit can resolve relative
            // actions. The fetch itself runs synchronously in open.
            super.loadUrl(url, headers);
            open(url, headers, null);
        }

        /** A form posted: the page that answers it is shown. */
        @Implementation
        protected void postUrl(String url, byte[] form) {
            // Recorded through super.loadUrl without headers, so getUrl() also reflects a posted
            // address.
            super.loadUrl(url, null);
            open(url, null, form);
        }

        private void open(String url, Map<String, String> headers, byte[] form) {
            try {
                URLConnection connection = new URL(url).openConnection();
                if (headers != null) {
                    headers.forEach(connection::setRequestProperty);
                }
                if (form != null) {
                    // setDoOutput makes the connection send a POST, with the body marked as a
                    // URL-encoded form.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form);
                    }
                }
                // A status of 400 or more reads the error stream, so an error page's body is still
                // shown. Every body is decoded as UTF-8.
                boolean failed = connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400;
                try (InputStream in = failed ? ((HttpURLConnection) connection).getErrorStream() : connection.getInputStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // A network failure leaves an empty page, and the title falls back to the URL.
                page = "";
            }
            Matcher found = Pattern.compile("<title>(.*?)</title>").matcher(page);
            // Takes the first title that sits on one line, since there is no DOTALL flag:
            // <title>Auth</title> gives Auth.
            title = found.find() ? found.group(1) : url;
            // Callbacks go through the main looper, so they run after loadUrl returns and the
            // looper is idled, in browser order: progress 100, then the title, then
            // onPageFinished.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(web, 100);
                    getWebChromeClient().onReceivedTitle(web, title);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(web, url);
                }
            });
        }

        @Implementation
        @Override
        protected String getTitle() {
            return title;
        }

        /** The user presses the page's form button that reads label: the form's fields go to its action. */
        public boolean submit(String label) {
            // Matches only forms written exactly with method="post" then action="...", and (?s)
            // lets one form span lines.
            Matcher form = Pattern.compile("(?s)<form method=\"post\" action=\"([^\"]*)\">(.*?)</form>").matcher(page);
            while (form.find()) {
                // The label must be a button's whole text, directly before </button>.
                if (form.group(2).contains(">" + label + "</button>")) {
                    StringBuilder fields = new StringBuilder();
                    // Only hidden inputs with attributes in this order are sent. Values are
                    // URL-encoded but names are not, so fields a=1 and b=x y give a=1&b=x+y.
                    Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(form.group(2));
                    while (input.find()) {
                        fields.append(fields.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                                .append(URLEncoder.encode(input.group(2), StandardCharsets.UTF_8));
                    }
                    // The action resolves against the current URL, so on a page at .../page/auth,
                    // action confirm becomes .../page/confirm. Posting through the WebView comes
                    // back into postUrl above.
                    web.postUrl(URI.create(getUrl()).resolve(form.group(1)).toString(), fields.toString().getBytes(StandardCharsets.UTF_8));
                    return true;
                }
            }
            // No form has a button with that label, so nothing is posted.
            return false;
        }

        /** The page's text, as the screen shows it. */
        public String text() {
            // Drops the head block and every tag, then collapses whitespace:
            // <head><title>T</title></head><p>Hi  <b>you</b></p> gives Hi you.
            return page.replaceAll("(?s)<head>.*</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        }
    }

    /** A call to the server's own routes, as another client of the account's would make it: its JSON answer. */
    protected static JsonObject post(String path, String token, String type, String body) {
        // The body string is sent as UTF-8 bytes under the given content type.
        return call("POST", path, token, type, body.getBytes(StandardCharsets.UTF_8));
    }

    protected static JsonObject get(String path, String token) {
        return call("GET", path, token, null, null);
    }

    private static JsonObject call(String method, String path, String token, String type, byte[] body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            http.setRequestMethod(method);
            // A null token sends no Authorization header, as for login and registration.
            if (token != null) {
                http.setRequestProperty("Authorization", "OAuth2 " + token);
            }
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", type);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status other than 200 fails the test with the path as its message, so these
            // helpers suit only calls expected to succeed.
            assertEquals(path, 200, http.getResponseCode());
            try (InputStream in = http.getInputStream()) {
                // The answer must be a JSON object; Gson throws IllegalStateException for an array
                // or a bare value.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The phone's video view: it knows how long the video it was given is once the media framework
     * has read it, and answers -1 before that, as VideoView does.
     */
    @Implements(VideoView.class)
    public static class PhoneVideoView extends ShadowVideoView {
        @Implementation
        @Override
        protected int getDuration() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Prefers the file path, falling back to the URI string; the metadata lookup uses that
            // exact string.
            retriever.setDataSource(getVideoPath() != null ? getVideoPath() : getVideoURIString());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // With no duration registered, as for a file PhoneMediaRecorder did not write, the
            // answer is -1.
            return duration == null ? -1 : Integer.parseInt(duration);
        }
    }

    /** A file on the device's external storage, as the user left it there. */
    protected static File deviceFile(String path, byte[] data, long modified) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // path is relative to external storage, and any missing parent directories are created
        // first.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // modified is in epoch milliseconds, as File.setLastModified takes it.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Evidence that user (password demo1234) keeps on the server, put there through the server's
     * routes as another phone of theirs would: sign in, create, upload. Gives its id.
     */
    protected static String storedEvidence(String user, String name, byte[] data) {
        String form = "application/x-www-form-urlencoded";
        // Login uses the fixed password demo1234 and returns an access token, which authorises the
        // two calls after it.
        String token = post("/3/login.json", null, form, "user=" + user + "&password=demo1234").get("access_token").getAsString();
        // The name is URL-encoded so that non-ASCII names survive the form body, and size
        // announces how many bytes will follow.
        String id = post("/3/file/create.json", token, form, "name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&size=" + data.length).get("id").getAsString();
        // call is used directly because post sends only strings, and the data goes up raw as one
        // chunk at index 0.
        call("POST", "/3/file/upload.json?id=" + id + "&index=0", token, "application/octet-stream", data);
        return id;
    }

    /** Content no other test has. */
    protected static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Each call seeds a fresh Random, so repeated calls give unrelated content.
        new Random().nextBytes(data);
        return data;
    }
}
