/*
 * Static helpers used across the app for dates, theme drawables, version text, the soft keyboard,
 * pixel sizes and JSON reads. Date formatting and parsing share the pattern yyyy-MM-dd'T'HH:mm:ss.
 * formatRelativeDate counts the days from now and picks a time, a localized word or a numeric
 * date. No method keeps state between calls. Parse and package-lookup failures are logged through
 * AppLogger and returned as null or an empty string instead of being thrown.
 */
package app.format

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.AppLogger
import app.core.FormattedStrings
import app.core.StorageFiles
import com.renvizo.v6online.R
import org.json.JSONObject
import util.dates.DateUtils
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppUtils
{
	@Throws(IOException::class)
	@JvmStatic
	fun createImageFile(): File
	{
		// Create an image file name.
		val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
		// createTempFile adds its own unique digits after this prefix and then ".jpg", so two
		// calls in the same second still get different files; an IOException from a failed create
		// reaches the caller.
		val imageFileName = "JPEG_" + timeStamp + "_"
		return File.createTempFile(imageFileName, ".jpg", StorageFiles.tertiaryFile)
	}

	@JvmStatic
	fun formatIsoDate(value: Date): String
	{
		// Locale.US keeps the digits ASCII; the pattern has no zone suffix, so the text is in the
		// device's default time zone.
		val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
		return fmt.format(value)
	}

	@JvmStatic
	fun parseIsoDate(context: Context, value: String): Date?
	{
		var date: Date? = null
		try
		{
			// Parsing reads from the start of value and stops after the seconds field, so trailing
			// text is ignored; text that does not match is logged and gives null.
			date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(value)
		}
		catch (e: ParseException)
		{
			AppLogger.logException(context, e)
		}
		return date
	}

	@JvmStatic
	fun formatRelativeDate(date: Date, yearShort: Boolean, showTime: Boolean): String?
	{
		var dateString: String? = null
		var pattern: String? = null
		val c = Calendar.getInstance()
		c.time = date
		// days between the given date and now
		val daysbetween = DateUtils.diffDays(date, Date())
		// The output depends on the day distance: 0 with showTime gives "HH:mm", 0 otherwise gives
		// "today", 1 gives "yesterday", under 7 gives the weekday's localized name, and anything
		// else gives a numeric or month-name date; only the branches that set pattern go through
		// DateFormat below.
		if (daysbetween == 0L && showTime)
		{
			pattern = "HH:mm"
		}
		else if (daysbetween == 0L)
		{
			dateString = FormattedStrings.format("today")
		}
		else if (daysbetween == 1L)
		{
			dateString = FormattedStrings.format("yesterday")
		}
		else if (daysbetween < 7)
		{
			// c holds the given date, so the weekday named is that date's weekday, not today's.
			val day = c.get(Calendar.DAY_OF_WEEK)
			if (Calendar.MONDAY == day)
			{
				dateString = FormattedStrings.format("monday")
			}
			else if (Calendar.TUESDAY == day)
			{
				dateString = FormattedStrings.format("tuesday")
			}
			else if (Calendar.WEDNESDAY == day)
			{
				dateString = FormattedStrings.format("wednesday")
			}
			else if (Calendar.THURSDAY == day)
			{
				dateString = FormattedStrings.format("thursday")
			}
			else if (Calendar.FRIDAY == day)
			{
				dateString = FormattedStrings.format("friday")
			}
			else if (Calendar.SATURDAY == day)
			{
				dateString = FormattedStrings.format("saturday")
			}
			else if (Calendar.SUNDAY == day)
			{
				dateString = FormattedStrings.format("sunday")
			}
			else
			{
				pattern = "EEEE"
			}
		}
		else
		{
			pattern = if (yearShort) "dd.MM.yy" else "dd. MMM yyyy"
		}
		if (pattern != null)
		{
			dateString = DateFormat.format(pattern, c).toString()
		}
		return dateString
	}

	@JvmStatic
	fun getAttrDrawable(attr: Int, context: Context): Drawable?
	{
		// Resolves attr against the context's current theme; recycle in finally runs after
		// getDrawable has produced its result and also runs if reading throws.
		val styledAttributes = context.obtainStyledAttributes(intArrayOf(attr))
		try
		{
			return styledAttributes.getDrawable(0)
		}
		finally
		{
			styledAttributes.recycle()
		}
	}

	@JvmStatic
	fun getVersionName(context: Context): String
	{
		var version = ""
		try
		{

			val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			// The version resource is a format string whose placeholder receives versionName; on
			// NameNotFoundException the empty string is returned.
			version = String.format(context.getString(R.string.version), pInfo.versionName)
		}
		catch (e: PackageManager.NameNotFoundException)
		{
			AppLogger.logException(context, e)
		}
		return version
	}

	@JvmStatic
	fun hideKeyboard(activity: Activity)
	{
		val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
		// When no view has focus, a new unattached View is used so there is still a view to take a
		// window token from.
		inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
	}

	/** Converts density-independent pixels to pixels with the system display density */
	@JvmStatic
	fun dpToPx(dp: Int): Int
	{
		// The result is truncated: for example, 3 dp at density 2.625 is 7.875, which becomes 7.
		return (dp * Resources.getSystem().displayMetrics.density).toInt()
	}

	/** The string value of [name], or null when [json] has no such key or it holds JSON null */
	@JvmStatic
	fun optStringOrNull(json: JSONObject, name: String): String?
	{
		return if (json.isNull(name)) null else json.optString(name)
	}

}
