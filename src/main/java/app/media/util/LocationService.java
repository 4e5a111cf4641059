package app.media.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.LocationEvent;

import app.preferences.AppPreferences;

/**
 * Process-wide singleton that stores each accepted fix in AppPreferences and posts a
 * LocationEvent. start must run before stop or restart has any effect.
 */
public class LocationService {

	private static final double EPSILON = 1E-15;

	private Context appContext;
	private EventBus eventBus = EventBus.getInstance();
	private AppPreferences store;
	private LocationClient locationClient;
	
	private LocationReceiver listener = new LocationReceiver();

	public static LocationService getInstance(){
		return InstanceHolder.INSTANCE;
	}

	private void configureOptions() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Requests a fix every 2000 ms. The Wi-Fi cache timeout is 5 * 60 * 1000 = 300000 ms.
		option.setScanSpan(2000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		option.setEnableSimulateGps(false);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationPoiList(true);
		locationClient.setLocOption(option);
	}

	private LocationService() {
	}

	/**
	 * Creates a new client on each call; the context passed here is also used for preferences.
	 */
	public void start(Context context) {
		if (locationClient != null) {
			locationClient.stop();
		}
		appContext = context;
		store = AppPreferences.getInstance(appContext);
		locationClient = new LocationClient(appContext);
		locationClient.registerLocationListener(listener);
		configureOptions();
		locationClient.start();
	}

	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public void restart() {
		stop();
		if (locationClient != null) {
			locationClient.start();
		}
	}

	public class LocationReceiver extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			int type = bdLocation.getLocType();
			if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
				double latitude = bdLocation.getLatitude();
				double longitude = bdLocation.getLongitude();
				String addrStr = bdLocation.getAddrStr();
				String city = bdLocation.getCity();
				// Only fixes with latitude and longitude both above 1e-15 are stored. Zero or
				// negative values return without touching stored values or posting.
				if (latitude <= EPSILON || longitude <= EPSILON) {
					return;
				}
				store.setLatitude(String.valueOf(latitude));
				store.setLongitude(String.valueOf(longitude));
				store.setGpsAddress(addrStr);
				store.setCity(city);
				eventBus.post(new LocationEvent(bdLocation));
			}
			else {
				// Any other location type resets the stored coordinates to "0" and clears the
				// address. The city is left as it was.
				store.setLatitude(String.valueOf(0));
				store.setLongitude(String.valueOf(0));
				store.setGpsAddress("");
			}
		}
	}

	private static class InstanceHolder {
		private static final LocationService INSTANCE = new LocationService();
	}

}
