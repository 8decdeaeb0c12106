/*
 * Keeps one instance of each data set for the whole app, creates it on the first getter call and
 * returns the same instance after that. Data sets made through register, and any passed to
 * registerDataObject, go on the refresh list. refresh fetches the server's version list, and
 * updatedVersionsData then asks every registered set whose version differs to fetch its changes.
 * The update callbacks keep updatingData current, and showProgress turns the registered menu item
 * into a spinner while anything is updating. Subclasses build the schema, group, player and
 * statistics sets and answer the feature flags; onCreate must run first, because it sets the
 * static instance and starts the image loader.
 */
package nl.renmelix.wk2014_base;

import android.app.Application;
import android.content.Context;
import android.view.MenuItem;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.CachedDataInitialized;
import nl.renmelix.data.EditorialData;
import nl.renmelix.data.GroupData;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.LiveResultData;
import nl.renmelix.data.NamesI18nData;
import nl.renmelix.data.PlayerData;
import nl.renmelix.data.QualifiedData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.data.StatisticsData;
import nl.renmelix.data.VersionsData;
import nl.renmelix.data.VersionsDataDelegate;

/**
 * Base of every football app: holds the data sets, creating each on first use, refreshes them from
 * the data server and answers the flags that switch features of the shared screens on or off.
 */
public abstract class FootballApplication extends Application implements CachedDataDelegate, VersionsDataDelegate {

	/**
	 * Name passed to the data set built in the matching getter below.
	 */
	public static final String I18N_DATA = "i18n";
	public static final String NAMES_I18N_DATA = "names_i18n";
	public static final String LIVE_RESULT_DATA = "live_results";
	public static final String EDITORIAL_DATA = "editorial";
	public static final String QUALIFIED_DATA = "qualified";

	/** Every how many match taps an interstitial is shown. */
	private static final int INTERSTITIAL_INTERVAL = 5;

	/**
	 * Set in onCreate, so getApplication returns null until the platform has created the
	 * application.
	 */
	private static FootballApplication application;

	/**
	 * Assigned by the subclass's init methods. The getters return the field right after calling
	 * init, so an init that doesn't assign it before returning makes the getter return null and
	 * the next call run init again.
	 */
	protected SchemaData schemaData;
	protected GroupData groupData;
	protected PlayerData playerData;
	protected StatisticsData statisticsData;
	private I18nData i18nData;
	private NamesI18nData namesI18nData;
	private LiveResultData liveResultData;
	private EditorialData editorialData;
	private QualifiedData qualifiedData;

	/**
	 * Every data set that refresh keeps up to date, each listed once.
	 */
	private final List<CachedData> dataObjects = new ArrayList<CachedData>();
	/**
	 * Data sets whose update has started and has neither finished nor failed; while this list is
	 * non-empty the progress item shows a spinner.
	 */
	private final List<CachedData> updatingData = new ArrayList<CachedData>();
	private VersionsData versionsData;
	/**
	 * The menu item last passed to registerProgressBar; it stays null until then, and showProgress
	 * does nothing while it is null.
	 */
	private MenuItem progressBarItem;
	private ContextColor contextColor;
	/**
	 * Counts match taps; it starts at 0, so showInterstertial is true before the first tap.
	 */
	private int adCounter;
	private CupProvider cupProvider;

	public static FootballApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set first, so later code can ask for it; the image loader must be
		// initialised here before setImageDrawable calls displayImage.
		application = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public abstract boolean hasPlayerData();

	public abstract boolean hasTeamLineUp();

	public abstract boolean hasPlayerStatistics();

	public abstract boolean isClub();

	public abstract boolean hasPlayerImage();

	public abstract boolean useFifaRanking();

	public abstract boolean isFifaRankingSeachable();

	public abstract boolean hasOutfits();

	public abstract boolean showLiveMatchesBadge();

	public abstract int showRoundsSpinner();

	public abstract boolean useAutomaticRankingCounter();

	public abstract boolean showCountryGamesMenuItem();

	public abstract boolean isCurrentCountrySelectable();

	public abstract boolean showTrophiesMenuItem();

	public abstract boolean showBanner();

	public boolean isWorldCup() {
		return false;
	}

	public boolean showQualifiedIndicator() {
		return false;
	}

	public boolean hasEditorialData() {
		return true;
	}

	/**
	 * Each init must create its data set, store it in the field and pass the callback on.
	 */
	protected abstract void initSchemaData(CachedDataInitialized cachedDataInitialized);

	protected abstract void initGroupData(CachedDataInitialized cachedDataInitialized);

	protected abstract void initPlayerData(CachedDataInitialized cachedDataInitialized);

	protected abstract void initStatisticsData(CachedDataInitialized cachedDataInitialized);

	/**
	 * A data set that already exists tells the caller at once that it is loaded.
	 */
	private static void loaded(CachedData data, CachedDataInitialized cachedDataInitialized) {
		// A null callback, as the no-argument getters pass, is allowed and skipped.
		if (cachedDataInitialized != null)
			cachedDataInitialized.loadedData(data);
	}

	private <T extends CachedData> T register(T data) {
		// Makes this object hear when the set's updates start, finish or fail, which drives the
		// progress item; the set also goes on the refresh list.
		data.addDelegate(this);
		registerDataObject(data);
		return data;
	}

	public SchemaData getSchemaData() {
		return getSchemaData(null);
	}

	/**
	 * The first call creates the set and hands the callback to its creation; every later call
	 * returns the same set and reports it loaded to the callback straight away.
	 */
	public SchemaData getSchemaData(CachedDataInitialized cachedDataInitialized) {
		if (schemaData == null)
			initSchemaData(cachedDataInitialized);
		else
			loaded(schemaData, cachedDataInitialized);
		return schemaData;
	}

	public GroupData getGroupData() {
		return getGroupData(null);
	}

	public GroupData getGroupData(CachedDataInitialized cachedDataInitialized) {
		if (groupData == null)
			initGroupData(cachedDataInitialized);
		else
			loaded(groupData, cachedDataInitialized);
		return groupData;
	}

	public PlayerData getPlayerData() {
		return getPlayerData(null);
	}

	public PlayerData getPlayerData(CachedDataInitialized cachedDataInitialized) {
		if (playerData == null)
			initPlayerData(cachedDataInitialized);
		else
			loaded(playerData, cachedDataInitialized);
		return playerData;
	}

	public StatisticsData getStatisticsData() {
		return getStatisticsData(null);
	}

	public StatisticsData getStatisticsData(CachedDataInitialized cachedDataInitialized) {
		if (statisticsData == null)
			initStatisticsData(cachedDataInitialized);
		else
			loaded(statisticsData, cachedDataInitialized);
		return statisticsData;
	}

	public I18nData getI18n() {
		return getI18n(null);
	}

	public I18nData getI18n(CachedDataInitialized cachedDataInitialized) {
		if (i18nData == null)
			i18nData = register(new I18nData(getApplicationContext(), I18N_DATA, cachedDataInitialized));
		else
			loaded(i18nData, cachedDataInitialized);
		return i18nData;
	}

	public NamesI18nData getNamesI18n() {
		return getNamesI18n(null);
	}

	public NamesI18nData getNamesI18n(CachedDataInitialized cachedDataInitialized) {
		if (namesI18nData == null)
			namesI18nData = register(new NamesI18nData(getApplicationContext(), NAMES_I18N_DATA, cachedDataInitialized));
		else
			loaded(namesI18nData, cachedDataInitialized);
		return namesI18nData;
	}

	public LiveResultData getLiveResultData() {
		return getLiveResultData(null);
	}

	public LiveResultData getLiveResultData(CachedDataInitialized cachedDataInitialized) {
		if (liveResultData == null)
			liveResultData = register(new LiveResultData(getApplicationContext(), LIVE_RESULT_DATA, cachedDataInitialized));
		else
			loaded(liveResultData, cachedDataInitialized);
		return liveResultData;
	}

	public EditorialData getEditorialData() {
		return getEditorialData(null);
	}

	public EditorialData getEditorialData(CachedDataInitialized cachedDataInitialized) {
		if (editorialData == null)
			editorialData = register(new EditorialData(getApplicationContext(), EDITORIAL_DATA, cachedDataInitialized));
		else
			loaded(editorialData, cachedDataInitialized);
		return editorialData;
	}

	public QualifiedData getQualifiedData() {
		return getQualifiedData(null);
	}

	public QualifiedData getQualifiedData(CachedDataInitialized cachedDataInitialized) {
		if (qualifiedData == null)
			qualifiedData = register(new QualifiedData(getApplicationContext(), QUALIFIED_DATA, cachedDataInitialized));
		else
			loaded(qualifiedData, cachedDataInitialized);
		return qualifiedData;
	}

	/**
	 * A registered data set is brought up to date by refresh().
	 */
	public void registerDataObject(CachedData data) {
		// The contains check means a set registered twice is still asked to fetch only once for
		// one version change.
		if (!dataObjects.contains(data))
			dataObjects.add(data);
	}

	/**
	 * Asks the data server for the current versions; updatedVersionsData then fetches the
	 * differences of each data set whose version changed.
	 */
	public void refresh() {
		// Created once and reused, so repeated refreshes don't add this object as its delegate
		// again.
		if (versionsData == null) {
			versionsData = new VersionsData(this);
			versionsData.addDelegate(this);
		}
		versionsData.fetch(this);
	}

	/**
	 * The item shows an indeterminate progress indicator while data is being updated.
	 */
	public void registerProgressBar(MenuItem item) {
		progressBarItem = item;
		showProgress();
	}

	private void showProgress() {
		if (progressBarItem == null)
			return;
		// Busy while any data set is updating or while the version list itself is being fetched.
		boolean busy = !updatingData.isEmpty() || (versionsData != null && versionsData.isUpdating());
		if (busy) {
			// The spinner layout is set only when no action view is shown, so repeated callbacks
			// don't inflate it again.
			if (progressBarItem.getActionView() == null)
				progressBarItem.setActionView(R.layout.actionbar_indeterminate_progress);
		} else {
			// Clearing the action view brings back the item's normal icon.
			progressBarItem.setActionView(null);
		}
	}

	@Override
	public void updateVersionsStarted(VersionsData versionsData) {
		showProgress();
	}

	@Override
	public void updateVersionsFailed(VersionsData versionsData) {
		showProgress();
	}

	@Override
	public void updatedVersionsData(VersionsData versionsData) {
		Map<String, String> versions = versionsData.getDataDict();
		for (CachedData data : dataObjects) {
			Object version = versions.get(data.getName());
			// Versions are compared as strings, and a set missing from the server's map is left
			// alone. With "12" on the server and "11" locally the set fetches its changes; with
			// "12" on both it doesn't. A set whose version() is null fetches whenever the server
			// lists it.
			if (version != null && !version.toString().equals(data.version()))
				data.fetchWithDiff(this);
		}
		// Checked again because the version fetch has now ended.
		showProgress();
	}

	@Override
	public void updateStarted(CachedData cachedData) {
		// A set is added once however often its start is reported, so the single remove in
		// updatedData or updateFailed clears it.
		if (!updatingData.contains(cachedData))
			updatingData.add(cachedData);
		showProgress();
	}

	@Override
	public void updatedData(CachedData cachedData) {
		updatingData.remove(cachedData);
		showProgress();
	}

	@Override
	public void updateFailed(CachedData cachedData) {
		// A failure ends the update just as success does, so the spinner goes away in both cases.
		updatingData.remove(cachedData);
		showProgress();
	}

	public ContextColor getContextColor() {
		// Created on first use and kept.
		if (contextColor == null)
			contextColor = new ContextColor(this);
		return contextColor;
	}

	/**
	 * Bundled images are assets under images/, "flag_ghana" giving images/flag_ghana.png; a name
	 * with an extension, such as "ball.png", keeps it.
	 */
	public String getImageURI(Context context, String name) {
		// Only a dot after the first character counts as an extension: ".hidden" becomes
		// images/.hidden.png, while "a.b" is used as it is.
		return getImageURI(context, name, name.lastIndexOf('.') > 0 ? "" : ".png");
	}

	public String getImageURI(Context context, String name, String extension) {
		return "assets://images/" + name + extension;
	}

	/**
	 * A drawable resource of that name (without an extension) is shown directly; otherwise the
	 * bundled image of that name.
	 */
	public void setImageDrawable(Context context, String name, ImageView imageView) {
		int dot = name.lastIndexOf('.');
		// The extension is stripped for the resource lookup, because resource names carry none:
		// "ball.png" looks up ball.
		String base = dot > 0 ? name.substring(0, dot) : name;
		int id = getResId(context, base, R.drawable.class);
		// getIdentifier gives 0 when no resource has that name; the fallback then loads the asset
		// under the full name, extension kept.
		if (id > 0)
			imageView.setImageResource(id);
		else
			ImageLoader.getInstance().displayImage(getImageURI(context, name), imageView);
	}

	/**
	 * The id of the resource of that name whose type is the given R class (R.drawable.class for a
	 * drawable), 0 when there is none.
	 */
	public static int getResId(Context context, String name, Class<?> resourceClass) {
		// The R class's simple name is the resource type, so R.drawable.class gives drawable.
		return context.getResources().getIdentifier(name, resourceClass.getSimpleName(), context.getPackageName());
	}

	/**
	 * Whole days from the first calendar's day to the second's: positive when the second lies
	 * later.
	 */
	public long getDateInterval(Calendar from, Calendar to) {
		// Both ends are moved to midnight, and the difference is rounded rather than truncated,
		// because a day across a daylight-saving change lasts 23 or 25 hours. For example,
		// 82,800,000 ms divided by 86,400,000 is 0.958, which rounds to 1.
		return Math.round((startOfDay(to) - startOfDay(from)) / (double) TimeUnit.DAYS.toMillis(1));
	}

	private static long startOfDay(Calendar calendar) {
		// Works on a clone, so the caller's calendar keeps its time of day.
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	public boolean isToday(Calendar calendar) {
		// Compared by date, so any time on today's date counts as today.
		return getDateInterval(Calendar.getInstance(), calendar) == 0;
	}

	public boolean isYesterday(Calendar calendar) {
		// The interval runs from now to the given day, so a date one day back gives -1.
		return getDateInterval(Calendar.getInstance(), calendar) == -1;
	}

	public void setCupProvider(CupProvider cupProvider) {
		this.cupProvider = cupProvider;
	}

	public void updateAdCounter() {
		adCounter++;
	}

	/**
	 * An interstitial is shown on every fifth match tap.
	 */
	public boolean showInterstertial() {
		// With INTERSTITIAL_INTERVAL at 5, counts 0, 5 and 10 give true and counts 1 to 4 give
		// false; only updateAdCounter raises the counter.
		return adCounter % INTERSTITIAL_INTERVAL == 0;
	}
}
